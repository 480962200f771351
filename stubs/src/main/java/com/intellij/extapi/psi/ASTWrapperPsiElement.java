// Stand-in for the host's com.intellij.extapi.psi.ASTWrapperPsiElement: the PSI of a composite node, all through the node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ASTWrapperPsiElement implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(ASTNode node) {
    myNode = node;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public String getText() {
    return myNode.getText();
  }

  @Override
  public int getTextLength() {
    return myNode.getTextLength();
  }

  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @Override
  public int getTextOffset() {
    return myNode.getStartOffset();
  }

  @Override
  public PsiElement getParent() {
    return SharedImplUtil.getParent(myNode);
  }

  @Override
  public PsiElement getFirstChild() {
    return SharedImplUtil.getFirstChild(myNode);
  }

  @Override
  public PsiElement getLastChild() {
    return SharedImplUtil.getLastChild(myNode);
  }

  @Override
  public PsiElement getPrevSibling() {
    return SharedImplUtil.getPrevSibling(myNode);
  }

  @Override
  public PsiElement getNextSibling() {
    return SharedImplUtil.getNextSibling(myNode);
  }

  @Override
  public PsiElement[] getChildren() {
    return SharedImplUtil.getChildren(myNode);
  }

  @Override
  public Language getLanguage() {
    return SharedImplUtil.getLanguage(myNode);
  }

  @Override
  public Project getProject() {
    return SharedImplUtil.getProject(myNode);
  }

  @Override
  public PsiFile getContainingFile() {
    return SharedImplUtil.getContainingFile(myNode);
  }

  @Override
  public PsiElement findElementAt(int offset) {
    return ((TreeElement)myNode).findLeafElementAt(offset);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    return SharedImplUtil.replace(myNode, newElement);
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addBefore(myNode, element, anchor);
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    return SharedImplUtil.addAfter(myNode, element, anchor);
  }

  /** The PSI of the first child node of the given type, or null. */
  protected PsiElement findChildByType(IElementType type) {
    ASTNode child = myNode.findChildByType(type);
    return child == null ? null : child.getPsi();
  }

  /** The first child PSI that is an instance of aClass, or null. */
  protected <T> T findChildByClass(Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** Every child PSI that is an instance of aClass. */
  @SuppressWarnings("unchecked")
  protected <T> T[] findChildrenByClass(Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result.toArray((T[])Array.newInstance(aClass, result.size()));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myNode.getElementType() + ")";
  }
}
