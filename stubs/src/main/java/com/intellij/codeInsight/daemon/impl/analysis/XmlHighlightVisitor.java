// Stand-in for the host's com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiElement;

public class XmlHighlightVisitor {
  /** The stand-in validates no XML, so there is nothing to skip. */
  public static void setSkipValidation(PsiElement element) {
  }
}
