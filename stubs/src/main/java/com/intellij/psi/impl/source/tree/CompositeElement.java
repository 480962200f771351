// Stand-in for the host's com.intellij.psi.impl.source.tree.CompositeElement: an inner node; makes its PSI once.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends TreeElement {
  private TreeElement myFirstChild;
  private TreeElement myLastChild;
  private int myCachedLength = -1;
  private PsiElement myPsi;

  public CompositeElement(IElementType type) {
    super(type);
  }

  @Override
  public ASTNode getFirstChildNode() {
    return myFirstChild;
  }

  @Override
  public ASTNode getLastChildNode() {
    return myLastChild;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    appendText(this, text);
    return text.toString();
  }

  private static void appendText(TreeElement node, StringBuilder text) {
    if (node instanceof LeafPsiElement) {
      text.append(((LeafPsiElement)node).getText());
      return;
    }
    for (TreeElement child = ((CompositeElement)node).myFirstChild; child != null; child = child.myNext) {
      appendText(child, text);
    }
  }

  @Override
  public int getTextLength() {
    if (myCachedLength < 0) {
      int length = 0;
      for (TreeElement child = myFirstChild; child != null; child = child.myNext) length += child.getTextLength();
      myCachedLength = length;
    }
    return myCachedLength;
  }

  @Override
  public PsiElement getPsi() {
    if (myPsi == null) myPsi = createPsi();
    return myPsi;
  }

  /** The element type's own PSI, else the one its language's ParserDefinition makes. */
  protected PsiElement createPsi() {
    IElementType type = getElementType();
    PsiElement psi = type.createPsiElement(this);
    if (psi == null && type.getLanguage() != null) {
      ParserDefinition definition = LanguageParserDefinitions.forLanguage(type.getLanguage());
      if (definition != null) psi = definition.createElement(this);
    }
    return psi != null ? psi : new ASTWrapperPsiElement(this);
  }

  /** Appends a node that belongs to no tree; used while building. */
  public void rawAddChild(TreeElement child) {
    child.myParent = this;
    child.myPrev = myLastChild;
    child.myNext = null;
    if (myLastChild == null) myFirstChild = child;
    else myLastChild.myNext = child;
    myLastChild = child;
    subtreeChanged();
  }

  @Override
  public void addChild(ASTNode child) {
    addChild(child, null);
  }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    // Unlike the platform's CompositeElement, which runs each insertion through its PSI change
    // machinery, this stub only relinks the nodes and clears the cached text lengths up the tree,
    // so no change event is sent.
    if (anchorBefore != null && anchorBefore.getTreeParent() != this) {
      throw new IncorrectOperationException("anchor " + anchorBefore + " is not a child of " + this);
    }
    for (ASTNode up = this; up != null; up = up.getTreeParent()) {
      if (up == child) throw new IncorrectOperationException("cannot add " + child + " into itself");
    }
    TreeElement node = (TreeElement)child;
    if (node.myParent != null) node.myParent.removeChild(node);
    if (anchorBefore == null) {
      rawAddChild(node);
      return;
    }
    TreeElement anchor = (TreeElement)anchorBefore;
    node.myParent = this;
    node.myNext = anchor;
    node.myPrev = anchor.myPrev;
    if (anchor.myPrev == null) myFirstChild = node;
    else anchor.myPrev.myNext = node;
    anchor.myPrev = node;
    subtreeChanged();
  }

  @Override
  public void removeChild(ASTNode child) {
    TreeElement node = (TreeElement)child;
    if (node.myParent != this) throw new IncorrectOperationException(child + " is not a child of " + this);
    if (node.myPrev == null) myFirstChild = node.myNext;
    else node.myPrev.myNext = node.myNext;
    if (node.myNext == null) myLastChild = node.myPrev;
    else node.myNext.myPrev = node.myPrev;
    node.myParent = null;
    node.myPrev = null;
    node.myNext = null;
    subtreeChanged();
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    if (oldChild.getTreeParent() != this) throw new IncorrectOperationException(oldChild + " is not a child of " + this);
    if (oldChild == newChild) return;
    addChild(newChild, oldChild);
    removeChild(oldChild);
  }

  private void subtreeChanged() {
    for (CompositeElement node = this; node != null; node = node.myParent) node.myCachedLength = -1;
  }

  /** An empty node of the same kind, for copyElement. */
  protected CompositeElement createEmptyCopy() {
    return new CompositeElement(getElementType());
  }

  @Override
  public TreeElement copyElement() {
    CompositeElement copy = createEmptyCopy();
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) copy.rawAddChild(child.copyElement());
    return copy;
  }
}
