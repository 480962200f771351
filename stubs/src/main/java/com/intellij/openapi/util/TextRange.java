// Stand-in for the host's com.intellij.openapi.util.TextRange.
package com.intellij.openapi.util;

public class TextRange {
  private final int myStart;
  private final int myEnd;

  /**
   * A start after the end is accepted here; the IDE's TextRange asserts that the start is not
   * after the end.
   */
  public TextRange(int startOffset, int endOffset) {
    myStart = startOffset;
    myEnd = endOffset;
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean contains(int offset) {
    return myStart <= offset && offset < myEnd;
  }

  public String substring(String text) {
    return text.substring(myStart, myEnd);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).myStart == myStart && ((TextRange)o).myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return myStart * 31 + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }
}
