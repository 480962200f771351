// Stand-in for the host's com.intellij.psi.impl.source.tree.TreeElement: a node with its links.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public abstract class TreeElement implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myPrev;
  TreeElement myNext;

  protected TreeElement(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public ASTNode getTreePrev() {
    return myPrev;
  }

  @Override
  public ASTNode getTreeNext() {
    return myNext;
  }

  @Override
  public int getStartOffset() {
    int offset = 0;
    TreeElement node = this;
    while (node.myParent != null) {
      for (TreeElement prev = node.myPrev; prev != null; prev = prev.myPrev) offset += prev.getTextLength();
      node = node.myParent;
    }
    return offset;
  }

  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (types.contains(child.getElementType())) return child;
    }
    return null;
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  /** The leaf covering offset, relative to this node's start. */
  public LeafPsiElement findLeafElementAt(int offset) {
    TreeElement node = this;
    while (node instanceof CompositeElement) {
      TreeElement child = (TreeElement)node.getFirstChildNode();
      while (child != null) {
        int length = child.getTextLength();
        if (offset < length) break;
        offset -= length;
        child = child.myNext;
      }
      if (child == null) return null;
      node = child;
    }
    return offset >= 0 && offset < node.getTextLength() ? (LeafPsiElement)node : null;
  }

  @Override
  public abstract TreeElement copyElement();

  @Override
  public String toString() {
    // Composite nodes print as CompositeElement(type) here, where the platform's CompositeElement
    // prints Element(type).
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
