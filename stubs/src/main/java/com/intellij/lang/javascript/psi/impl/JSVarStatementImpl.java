// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSVarStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;

public class JSVarStatementImpl extends ASTWrapperPsiElement implements JSVarStatement {
  public JSVarStatementImpl(ASTNode node) {
    super(node);
  }

  /** The variable nodes among the children (global or local ones). */
  @Override
  public JSVariable[] getVariables() {
    return findChildrenByClass(JSVariable.class);
  }
}
