// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSPropertyImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSProperty;

public class JSPropertyImpl extends ASTWrapperPsiElement implements JSProperty {
  public JSPropertyImpl(ASTNode node) {
    super(node);
  }
}
