// Stand-in for the host's com.intellij.lang.javascript.psi.JSFunction.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSFunction extends PsiElement {
  /** The parameter list, or null when the function has none. */
  JSParameterList getParameterList();

  JSParameter[] getParameters();
}
