// Stand-in for the host's com.intellij.psi.impl.source.tree.PsiErrorElementImpl: an error node that is its own PSI.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;

public class PsiErrorElementImpl extends CompositeElement implements PsiErrorElement {
  private final String myErrorDescription;

  public PsiErrorElementImpl(String errorDescription) {
    super(TokenType.ERROR_ELEMENT);
    myErrorDescription = errorDescription;
  }

  @Override
  public String getErrorDescription() {
    return myErrorDescription;
  }

  @Override
  protected PsiElement createPsi() {
    return this;
  }

  @Override
  protected CompositeElement createEmptyCopy() {
    return new PsiErrorElementImpl(myErrorDescription);
  }

  @Override
  public ASTNode getNode() {
    return this;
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
    return SharedImplUtil.getFirstChild(this);
  }

  @Override
  public PsiElement getLastChild() {
    return SharedImplUtil.getLastChild(this);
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
    return SharedImplUtil.getChildren(this);
  }

  @Override
  public Language getLanguage() {
    PsiElement parent = getParent();
    return parent != null ? parent.getLanguage() : null;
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
    return findLeafElementAt(offset);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    return SharedImplUtil.replace(this, newElement);
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addBefore(this, element, anchor);
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addAfter(this, element, anchor);
  }

  @Override
  public String toString() {
    return "PsiErrorElement:" + myErrorDescription;
  }
}
