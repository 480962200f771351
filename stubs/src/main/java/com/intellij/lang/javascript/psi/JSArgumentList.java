// Stand-in for the host's com.intellij.lang.javascript.psi.JSArgumentList.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSArgumentList extends PsiElement {
}
