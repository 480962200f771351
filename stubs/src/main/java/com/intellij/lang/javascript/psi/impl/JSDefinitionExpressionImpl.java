// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSDefinitionExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;

public class JSDefinitionExpressionImpl extends JSExpressionImpl implements JSDefinitionExpression {
  public JSDefinitionExpressionImpl(ASTNode node) {
    super(node);
  }
}
