// Stand-in for the host's com.intellij.codeInsight.CodeInsightUtilCore.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class CodeInsightUtilCore {
  private CodeInsightUtilCore() {
  }

  /**
   * The IDE first runs the formatting postponed by the tree changes, which may replace the element,
   * and gives back the element standing at its place. The stand-in postpones no formatting, so the
   * element stands as it is.
   */
  public static <T extends PsiElement> T forcePsiPostprocessAndRestoreElement(T element) {
    return element;
  }
}
