// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSParameterListImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;

public class JSParameterListImpl extends ASTWrapperPsiElement implements JSParameterList {
  public JSParameterListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public JSParameter[] getParameters() {
    return findChildrenByClass(JSParameter.class);
  }
}
