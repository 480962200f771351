// Stand-in for the host's com.intellij.lang.javascript.psi.JSEmbeddedContent.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSEmbeddedContent extends PsiElement {
}
