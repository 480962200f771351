// Stand-in for the host's com.intellij.formatting.Spacing: the whitespace allowed between two blocks.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

public class Spacing {
  final int myMinSpaces;
  final int myMaxSpaces;
  final int myMinLineFeeds;
  final boolean myKeepLineBreaks;
  final int myKeepBlankLines;
  /** If set, at least one line feed is required when this range of the text spans several lines. */
  final TextRange myDependency;

  private Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines, TextRange dependency) {
    myMinSpaces = minSpaces;
    myMaxSpaces = Math.max(minSpaces, maxSpaces);
    myMinLineFeeds = minLineFeeds;
    myKeepLineBreaks = keepLineBreaks;
    myKeepBlankLines = keepBlankLines;
    myDependency = dependency;
  }

  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines, null);
  }

  public static Spacing createDependentLFSpacing(int minSpaces, int maxSpaces, TextRange dependency, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, 0, keepLineBreaks, keepBlankLines, dependency);
  }
}
