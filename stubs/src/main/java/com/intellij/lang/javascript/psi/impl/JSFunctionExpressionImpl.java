// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSFunctionExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.navigation.ItemPresentation;

public class JSFunctionExpressionImpl extends JSExpressionImpl implements JSFunctionExpression {
  public JSFunctionExpressionImpl(ASTNode node) {
    super(node);
  }

  /** The parameter list child, or null when the function is written without one. */
  @Override
  public JSParameterList getParameterList() {
    return findChildByClass(JSParameterList.class);
  }

  @Override
  public JSParameter[] getParameters() {
    JSParameterList list = getParameterList();
    return list == null ? new JSParameter[0] : list.getParameters();
  }

  /** Presents the function by its text up to and including the arrow, as `(a, b) ->`; null without an arrow. */
  @Override
  public ItemPresentation getPresentation() {
    ASTNode node = getNode();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getText().equals("->") || child.getText().equals("=>")) {
        final String text = getText().substring(0, child.getStartOffset() + child.getTextLength() - node.getStartOffset());
        return new ItemPresentation() {
          @Override
          public String getPresentableText() {
            return text;
          }
        };
      }
    }
    return null;
  }
}
