// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSAssignmentExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;

public class JSAssignmentExpressionImpl extends JSExpressionImpl implements JSAssignmentExpression {
  public JSAssignmentExpressionImpl(ASTNode node) {
    super(node);
  }
}
