// Stand-in for the host's com.intellij.psi.PsiLanguageInjectionHost: an element other languages can be injected into.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
