// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSParameterImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameter;

public class JSParameterImpl extends JSVariableImpl implements JSParameter {
  public JSParameterImpl(ASTNode node) {
    super(node);
  }
}
