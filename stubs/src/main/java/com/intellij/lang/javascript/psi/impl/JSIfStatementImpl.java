// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSIfStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSIfStatement;

public class JSIfStatementImpl extends ASTWrapperPsiElement implements JSIfStatement {
  public JSIfStatementImpl(ASTNode node) {
    super(node);
  }
}
