// Stand-in for the host's com.intellij.lang.ASTNode.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
  IElementType getElementType();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  ASTNode getTreeParent();

  ASTNode[] getChildren(TokenSet filter);

  String getText();

  int getTextLength();

  int getStartOffset();

  TextRange getTextRange();

  PsiElement getPsi();

  ASTNode findChildByType(IElementType type);
}
