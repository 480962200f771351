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

  /** The children whose type is in the filter; all children for a null filter. */
  ASTNode[] getChildren(TokenSet filter);

  String getText();

  int getTextLength();

  int getStartOffset();

  TextRange getTextRange();

  PsiElement getPsi();

  ASTNode findChildByType(IElementType type);

  ASTNode findChildByType(TokenSet types);

  /** Appends child, taking it out of its old parent first. */
  void addChild(ASTNode child);

  /** Inserts child before anchorBefore (appends when it is null), taking it out of its old parent. */
  void addChild(ASTNode child, ASTNode anchorBefore);

  void removeChild(ASTNode child);

  void replaceChild(ASTNode oldChild, ASTNode newChild);

  /** A deep copy, outside any tree. */
  ASTNode copyElement();
}
