// Stand-in for the host's com.intellij.lang.javascript.psi.JSCaseClause.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSCaseClause extends PsiElement {
}
