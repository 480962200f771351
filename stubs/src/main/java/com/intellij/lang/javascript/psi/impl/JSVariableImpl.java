// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSVariableImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

public class JSVariableImpl extends ASTWrapperPsiElement implements JSVariable {
  public JSVariableImpl(ASTNode node) {
    super(node);
  }

  /** The text of the first identifier token among the children (`a` in `a = 1`, `@a` and `a...`). */
  @Override
  public String getName() {
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      String text = child.getText();
      if (child.getFirstChildNode() == null && !text.isEmpty() && Character.isJavaIdentifierStart(text.charAt(0))) {
        return text;
      }
    }
    return null;
  }

  /** Where the variable can be used: its file. */
  public SearchScope getUseScope() {
    return new LocalSearchScope(getContainingFile());
  }
}
