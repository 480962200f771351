// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSSwitchStatementImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSSwitchStatement;

public class JSSwitchStatementImpl extends ASTWrapperPsiElement implements JSSwitchStatement {
  public JSSwitchStatementImpl(ASTNode node) {
    super(node);
  }
}
