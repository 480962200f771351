// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSChangeUtil: real tree changes.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;

public class JSChangeUtil {
  private JSChangeUtil() {
  }

  /** Puts a copy of newExpression in the place of oldExpression; gives the copy. */
  public static JSExpression replaceExpression(JSExpression oldExpression, JSExpression newExpression) {
    return (JSExpression)oldExpression.replace((PsiElement)newExpression);
  }

  public static boolean isStatementOrComment(PsiElement element) {
    return element instanceof JSStatement || element instanceof PsiComment;
  }

  /**
   * Inserts a copy of element into parent before anchor (at the end when anchor is null), at the
   * node level, so a parent whose own addBefore calls this is not entered again; gives the copy.
   */
  public static PsiElement doAddBefore(PsiElement parent, PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addBefore(parent.getNode(), element, anchor);
  }
}
