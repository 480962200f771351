// Stand-in for the host's com.intellij.psi.formatter.FormatterUtil.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class FormatterUtil {
  private FormatterUtil() {
  }

  /** Whether the nearest previous sibling that is not whitespace has the given type. */
  public static boolean isPrecededBy(ASTNode node, IElementType expectedType) {
    ASTNode prev = node.getTreePrev();
    while (prev != null && prev.getText().trim().isEmpty()) {
      prev = prev.getTreePrev();
    }
    return prev != null && prev.getElementType() == expectedType;
  }
}
