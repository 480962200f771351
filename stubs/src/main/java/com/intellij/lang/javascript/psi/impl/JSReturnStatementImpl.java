// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSReturnStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSReturnStatement;

public class JSReturnStatementImpl extends ASTWrapperPsiElement implements JSReturnStatement {
  public JSReturnStatementImpl(ASTNode node) {
    super(node);
  }
}
