// Stand-in for the host's com.intellij.psi.templateLanguages.OuterLanguageElement.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}
