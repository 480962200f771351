// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSThrowStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSThrowStatement;

public class JSThrowStatementImpl extends ASTWrapperPsiElement implements JSThrowStatement {
  public JSThrowStatementImpl(ASTNode node) {
    super(node);
  }
}
