// Stand-in for the host's com.intellij.psi.impl.source.tree.SharedImplUtil: the PsiElement members worked out through the node.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

public class SharedImplUtil {
  private SharedImplUtil() {
  }

  private static PsiElement psiOf(ASTNode node) {
    return node == null ? null : node.getPsi();
  }

  public static PsiElement getParent(ASTNode node) {
    return psiOf(node.getTreeParent());
  }

  public static PsiElement getFirstChild(ASTNode node) {
    return psiOf(node.getFirstChildNode());
  }

  public static PsiElement getLastChild(ASTNode node) {
    return psiOf(node.getLastChildNode());
  }

  public static PsiElement getPrevSibling(ASTNode node) {
    return psiOf(node.getTreePrev());
  }

  public static PsiElement getNextSibling(ASTNode node) {
    return psiOf(node.getTreeNext());
  }

  /** The PSI of every child node, leaves included. */
  public static PsiElement[] getChildren(ASTNode node) {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      PsiElement psi = child.getPsi();
      if (psi != null) result.add(psi);
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  public static Language getLanguage(ASTNode node) {
    return node.getElementType().getLanguage();
  }

  public static FileElement getFileElement(ASTNode node) {
    ASTNode root = node;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return root instanceof FileElement ? (FileElement)root : null;
  }

  public static PsiFile getContainingFile(ASTNode node) {
    FileElement root = getFileElement(node);
    return root == null ? null : (PsiFile)root.getPsi();
  }

  public static Project getProject(ASTNode node) {
    PsiFile file = getContainingFile(node);
    return file == null ? null : file.getProject();
  }

  /** A copy of the element's node, ready to be put into a tree. */
  public static ASTNode copyNode(PsiElement element) {
    ASTNode node = element.getNode();
    if (node == null) throw new IncorrectOperationException("no node to copy: " + element);
    return node.copyElement();
  }

  public static PsiElement replace(ASTNode node, PsiElement newElement) {
    ASTNode parent = node.getTreeParent();
    if (parent == null) throw new IncorrectOperationException("cannot replace a root: " + node);
    ASTNode copy = copyNode(newElement);
    parent.replaceChild(node, copy);
    return copy.getPsi();
  }

  /** Inserts a copy of element before anchor, or at the end when anchor is null; returns the copy. */
  public static PsiElement addBefore(ASTNode node, PsiElement element, PsiElement anchor) {
    ASTNode copy = copyNode(element);
    node.addChild(copy, anchor == null ? null : anchor.getNode());
    return copy.getPsi();
  }

  /** Inserts a copy of element after anchor, or at the start when anchor is null; returns the copy. */
  public static PsiElement addAfter(ASTNode node, PsiElement element, PsiElement anchor) {
    ASTNode copy = copyNode(element);
    ASTNode before = anchor == null ? node.getFirstChildNode() : anchor.getNode().getTreeNext();
    if (anchor != null && anchor.getNode().getTreeParent() != node) {
      throw new IncorrectOperationException("anchor " + anchor + " is not a child of " + node);
    }
    node.addChild(copy, before);
    return copy.getPsi();
  }
}
