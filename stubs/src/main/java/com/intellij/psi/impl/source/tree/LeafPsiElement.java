// Stand-in for the host's com.intellij.psi.impl.source.tree.LeafPsiElement: a token, an ASTNode and its own PSI.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;

public class LeafPsiElement extends TreeElement implements PsiElement {
  private final String myText;

  public LeafPsiElement(IElementType type, CharSequence text) {
    super(type);
    myText = text.toString();
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    return new ASTNode[0];
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public void addChild(ASTNode child) {
    throw new IncorrectOperationException("a leaf has no children: " + this);
  }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    throw new IncorrectOperationException("a leaf has no children: " + this);
  }

  @Override
  public void removeChild(ASTNode child) {
    throw new IncorrectOperationException("a leaf has no children: " + this);
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new IncorrectOperationException("a leaf has no children: " + this);
  }

  @Override
  public TreeElement copyElement() {
    return new LeafPsiElement(getElementType(), myText);
  }

  @Override
  public int getTextOffset() {
    return getStartOffset();
  }

  @Override
  public PsiElement getParent() {
    return SharedImplUtil.getParent(this);
  }

  @Override
  public PsiElement getFirstChild() {
    return null;
  }

  @Override
  public PsiElement getLastChild() {
    return null;
  }

  @Override
  public PsiElement getPrevSibling() {
    return SharedImplUtil.getPrevSibling(this);
  }

  @Override
  public PsiElement getNextSibling() {
    return SharedImplUtil.getNextSibling(this);
  }

  @Override
  public PsiElement[] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public Language getLanguage() {
    return SharedImplUtil.getLanguage(this);
  }

  @Override
  public Project getProject() {
    return SharedImplUtil.getProject(this);
  }

  @Override
  public PsiFile getContainingFile() {
    return SharedImplUtil.getContainingFile(this);
  }

  @Override
  public PsiElement findElementAt(int offset) {
    return offset >= 0 && offset < myText.length() ? this : null;
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    return SharedImplUtil.replace(this, newElement);
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("a leaf has no children: " + this);
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("a leaf has no children: " + this);
  }

  @Override
  public String toString() {
    // This gives the simple class name, such as LeafPsiElement(type), where the platform's leaf
    // prints PsiElement(type); subclasses inherit this text.
    return getClass().getSimpleName() + "(" + getElementType() + ")";
  }
}
