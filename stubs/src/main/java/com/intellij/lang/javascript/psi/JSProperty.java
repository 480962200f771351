// Stand-in for the host's com.intellij.lang.javascript.psi.JSProperty.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSProperty extends PsiElement {
}
