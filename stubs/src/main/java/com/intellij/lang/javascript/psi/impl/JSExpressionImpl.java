// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSExpressionImpl.
// Also the PSI of the expression kinds that need no members of their own (call, binary, array ...).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpression;

public class JSExpressionImpl extends ASTWrapperPsiElement implements JSExpression {
  public JSExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public JSExpression replace(JSExpression newExpression) {
    return JSChangeUtil.replaceExpression(this, newExpression);
  }
}
