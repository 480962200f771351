// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSWhileStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSWhileStatement;

public class JSWhileStatementImpl extends ASTWrapperPsiElement implements JSWhileStatement {
  public JSWhileStatementImpl(ASTNode node) {
    super(node);
  }
}
