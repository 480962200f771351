// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSArgumentListImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSArgumentList;

public class JSArgumentListImpl extends ASTWrapperPsiElement implements JSArgumentList {
  public JSArgumentListImpl(ASTNode node) {
    super(node);
  }
}
