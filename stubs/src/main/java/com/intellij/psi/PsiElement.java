// Stand-in for the host's com.intellij.psi.PsiElement.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

/**
 * Declares only part of the platform's PsiElement methods; accept, copy and delete, for example,
 * are absent here.
 */
public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  String getText();

  int getTextLength();

  TextRange getTextRange();

  int getTextOffset();

  PsiElement getParent();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getPrevSibling();

  PsiElement getNextSibling();

  PsiElement[] getChildren();

  Language getLanguage();

  Project getProject();

  PsiFile getContainingFile();

  PsiElement findElementAt(int offset);

  PsiElement replace(PsiElement newElement);

  PsiElement addBefore(PsiElement element, PsiElement anchor);

  PsiElement addAfter(PsiElement element, PsiElement anchor);

}
