/*
 * Converts between the source text of a triple-quoted CoffeeScript doc string and its displayed
 * value. getDocStringValue strips the delimiters and removes the common leading indentation of the
 * lines after the first. It also records, for each output line, a TextRange into the original
 * element text. getDocStringElementText goes the other way: it re-indents a value and wraps it in
 * triple double quotes, and isDocString recognises such strings in the syntax tree.
 */
package org.bralarex;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.bralarex.lang.parser.CoffeeScriptElementTypes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptDocStringUtil {
  public final static String DOC_STRING_LITERAL="\"\"\"";
  public final static String DOC_STRING_LITERAL2="'''";

  /**
   * Precondition: elementText is at least six characters long, because three are cut from each end
   * whatever the quote style. When ranges is given, one range is appended per line, in order, so
   * callers can map value lines back to source offsets.
   */
  public static String getDocStringValue(@NotNull String elementText, @Nullable List<TextRange> ranges) {
    if (ranges == null) {
      ranges = new ArrayList<TextRange>();
    }
    final String text = elementText.substring(DOC_STRING_LITERAL.length(), elementText.length() - DOC_STRING_LITERAL.length());
    final String[] lines = text.split("\n");
    int currentMinSpace = Integer.MAX_VALUE;
    int currentMinSpaceLine = -1;
    int numberSpaceLine = 0;

    for(int i=1; i < lines.length; ++i) {
      final String line = lines[i];
      int spaceCounter;
      for(spaceCounter=0; spaceCounter < line.length() && line.charAt(spaceCounter) == ' '; ++spaceCounter);
      if (spaceCounter == 0 && line.length() > 0) {
        currentMinSpace = 0;
      }
      else if (spaceCounter > 0) {
        ++numberSpaceLine;
        if (currentMinSpace > spaceCounter) {
          currentMinSpace = spaceCounter;
          currentMinSpaceLine = i;
        }
      }
    }
    // No indented line was found, for example when every later line is empty, so nothing is
    // stripped.
    if (currentMinSpace == Integer.MAX_VALUE) {
      currentMinSpace = 0;
    }
    int currentOffset = 4; // opening quotes plus line break
    StringBuilder textValue = new StringBuilder();
    // Text right after the opening quotes is kept unchanged, and its range starts at 3, just past
    // the quotes.
    if (lines.length > 0 && lines[0].length() > 0) {
      textValue.append(lines[0]).append("\n");
      --currentOffset;
      int lineBreak = (lines.length > 1) ? +1 : 0;
      ranges.add(new TextRange(currentOffset, currentOffset + lines[0].length() + lineBreak));
      currentOffset += lines[0].length();
      if (lines.length > 1) {
        ++currentOffset;
      }
    }
    boolean firstNonEmptyLine = true;
    for (int i=1; i < lines.length; ++i) {
      final int lineBreak = (i < lines.length -1) ? +1 : 0;
      final String line = lines[i];
      if (line.length() > 0) {
        if (firstNonEmptyLine && i == currentMinSpaceLine) {
          String toAppendLine = line.trim();
          final int beginSpaceSize = line.length() - toAppendLine.length();
          textValue.append(toAppendLine);
          ranges.add(new TextRange(beginSpaceSize + currentOffset, beginSpaceSize + currentOffset + toAppendLine.length() + lineBreak));
        }
        else if (numberSpaceLine == 1) {
          textValue.append(line);
          ranges.add(new TextRange(currentMinSpace + currentOffset, currentMinSpace + currentOffset + line.length() + lineBreak));
        }
        else {
          String toAppendLine = line.substring(currentMinSpace);
          textValue.append(toAppendLine);
          ranges.add(new TextRange(currentMinSpace + currentOffset, currentMinSpace + currentOffset + toAppendLine.length() + lineBreak));
        }
        firstNonEmptyLine = false;
      }
      else {
        // An empty line contributes only its line break to its range.
        ranges.add(new TextRange(currentOffset, currentOffset + line.length() + lineBreak));
      }
      textValue.append('\n');
      currentOffset += line.length() + 1;
    }
    // Drops the line break appended after the last line.
    if (textValue.length() > 0) {
      textValue.deleteCharAt(textValue.length()-1);
    }
    return textValue.toString();
  }

  /**
   * Runs the same conversion only to collect the per-line source ranges, discarding the value.
   */
  public static List<TextRange> getDocStringValue(@NotNull String elementText) {
    List<TextRange> result  = new ArrayList<TextRange>();
        getDocStringValue(elementText, result);
    return result;
  }


  /**
   * Each line of value gets howManySpace leading spaces, and double-quote delimiters are always
   * used. An empty value yields a single line holding only the indentation, because split returns
   * one empty string.
   */
  public static String getDocStringElementText(@NotNull String value, int howManySpace) {
    final String[] lines = value.split("\n");
    final String gap = StringUtil.repeat(" ", howManySpace);
    StringBuilder result = new StringBuilder(CoffeeScriptDocStringUtil.DOC_STRING_LITERAL);
    result.append("\n");
    for(String line : lines) {
       result.append(gap).append(line).append('\n');
    }
    result.append(CoffeeScriptDocStringUtil.DOC_STRING_LITERAL);
    return result.toString();
  }

  public static boolean isDocString(@NotNull ASTNode node) {
    return (node.getElementType() == CoffeeScriptElementTypes.LITERAL_EXPRESSION &&
            (node.getText().startsWith(DOC_STRING_LITERAL) || node.getText().startsWith(DOC_STRING_LITERAL2)));
  } 
}
