// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSBlockStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSBlockStatement;

public class JSBlockStatementImpl extends ASTWrapperPsiElement implements JSBlockStatement {
  public JSBlockStatementImpl(ASTNode node) {
    super(node);
  }
}
