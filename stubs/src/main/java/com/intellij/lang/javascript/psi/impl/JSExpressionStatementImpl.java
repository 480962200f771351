// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSExpressionStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpressionStatement;

public class JSExpressionStatementImpl extends ASTWrapperPsiElement implements JSExpressionStatement {
  public JSExpressionStatementImpl(ASTNode node) {
    super(node);
  }
}
