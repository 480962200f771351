// Stand-in for the host's com.intellij.psi.search.SearchScope.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public abstract class SearchScope {
  public abstract boolean contains(PsiElement element);
}
