// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSObjectLiteralExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;

public class JSObjectLiteralExpressionImpl extends JSExpressionImpl implements JSObjectLiteralExpression {
  public JSObjectLiteralExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public JSProperty[] getProperties() {
    return findChildrenByClass(JSProperty.class);
  }
}
