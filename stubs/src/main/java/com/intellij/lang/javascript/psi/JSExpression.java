// Stand-in for the host's com.intellij.lang.javascript.psi.JSExpression.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSExpression extends PsiElement {
  /** Replaces this expression in the tree; gives the expression now standing in its place. */
  JSExpression replace(JSExpression newExpression);
}
