// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

public class JSReferenceExpressionImpl extends JSExpressionImpl implements JSReferenceExpression {
  public JSReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * The expression child before the referenced name: `a.b` in `a.b.c`, `@` in CoffeeScript's `@x`
   * (this.x); null for a plain name.
   */
  @Override
  public JSExpression getQualifier() {
    JSExpression lastExpression = null;
    JSExpression qualifier = null;
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      String text = child.getText();
      if (child instanceof JSExpression) {
        lastExpression = (JSExpression)child;
      }
      else if (child.getNode().getFirstChildNode() == null && !text.isEmpty() && Character.isJavaIdentifierStart(text.charAt(0))) {
        qualifier = lastExpression;
      }
    }
    return qualifier;
  }
}
