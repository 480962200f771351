// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSEmbeddedContentImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;

public class JSEmbeddedContentImpl extends ASTWrapperPsiElement implements JSEmbeddedContent {
  public JSEmbeddedContentImpl(ASTNode node) {
    super(node);
  }
}
