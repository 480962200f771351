// Stand-in for the host's com.intellij.psi.search.LocalSearchScope: the elements inside the given ones.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(PsiElement... scope) {
    myScope = scope;
  }

  public PsiElement[] getScope() {
    return myScope;
  }

  @Override
  public boolean contains(PsiElement element) {
    for (PsiElement scope : myScope) {
      if (PsiTreeUtil.isAncestor(scope, element, false)) return true;
    }
    return false;
  }
}
