// Stand-in for the host's com.intellij.openapi.fileTypes.FileNameMatcher.
package com.intellij.openapi.fileTypes;

public interface FileNameMatcher {
  boolean acceptsCharSequence(CharSequence fileName);

  String getPresentableString();
}
