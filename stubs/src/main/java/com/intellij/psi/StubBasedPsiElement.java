// Stand-in for the host's com.intellij.psi.StubBasedPsiElement: an element that could be kept in an index stub.
package com.intellij.psi;

public interface StubBasedPsiElement<Stub> extends PsiElement {
}
