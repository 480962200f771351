// Stand-in for the host's com.intellij.lang.javascript.psi.JSNamedElement.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSNamedElement extends PsiElement {
  String getName();
}
