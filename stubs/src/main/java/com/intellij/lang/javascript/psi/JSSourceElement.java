// Stand-in for the host's com.intellij.lang.javascript.psi.JSSourceElement.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSSourceElement extends PsiElement {
}
