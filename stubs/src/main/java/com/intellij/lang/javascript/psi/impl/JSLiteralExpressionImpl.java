// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl.
// A literal is a host for injected languages.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.PsiLanguageInjectionHost;

public class JSLiteralExpressionImpl extends JSExpressionImpl implements JSLiteralExpression, PsiLanguageInjectionHost {
  public JSLiteralExpressionImpl(ASTNode node) {
    super(node);
  }
}
