// Stand-in for the host's com.intellij.lang.javascript.psi.JSSuppressionHolder.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSSuppressionHolder extends PsiElement {
}
