// Stand-in for the host's com.intellij.lang.javascript.psi.impl.JSCaseClauseImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSCaseClause;

public class JSCaseClauseImpl extends ASTWrapperPsiElement implements JSCaseClause {
  public JSCaseClauseImpl(ASTNode node) {
    super(node);
  }
}
