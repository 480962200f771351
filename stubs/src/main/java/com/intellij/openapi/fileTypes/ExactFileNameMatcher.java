// Stand-in for the host's com.intellij.openapi.fileTypes.ExactFileNameMatcher: one file name, case ignored or not.
package com.intellij.openapi.fileTypes;

public class ExactFileNameMatcher implements FileNameMatcher {
  private final String myFileName;
  private final boolean myIgnoreCase;

  public ExactFileNameMatcher(String fileName) {
    this(fileName, false);
  }

  public ExactFileNameMatcher(String fileName, boolean ignoreCase) {
    myFileName = fileName;
    myIgnoreCase = ignoreCase;
  }

  @Override
  public boolean acceptsCharSequence(CharSequence fileName) {
    return myIgnoreCase ? myFileName.equalsIgnoreCase(fileName.toString()) : myFileName.contentEquals(fileName);
  }

  @Override
  public String getPresentableString() {
    return myFileName;
  }
}
