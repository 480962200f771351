// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSLocalVariableImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;

public class JSLocalVariableImpl extends JSVariableImpl {
  public JSLocalVariableImpl(ASTNode node) {
    super(node);
  }
}
