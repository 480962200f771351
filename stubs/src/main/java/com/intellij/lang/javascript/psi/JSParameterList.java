// Stand-in for the host's com.intellij.lang.javascript.psi.JSParameterList.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSParameterList extends PsiElement {
  JSParameter[] getParameters();
}
