// Stand-in for the host's com.intellij.openapi.fileTypes.ExtensionFileNameMatcher: names ending in "." + the extension.
package com.intellij.openapi.fileTypes;

public class ExtensionFileNameMatcher implements FileNameMatcher {
  private final String myExtension;

  public ExtensionFileNameMatcher(String extension) {
    myExtension = extension;
  }

  @Override
  public boolean acceptsCharSequence(CharSequence fileName) {
    String name = fileName.toString();
    // Case-sensitive, and rejects a bare ".ext"; the IDE ignores case.
    return name.length() > myExtension.length() + 1 && name.endsWith("." + myExtension);
  }

  @Override
  public String getPresentableString() {
    return "*." + myExtension;
  }
}
