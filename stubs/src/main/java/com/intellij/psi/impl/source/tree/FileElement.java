// Stand-in for the host's com.intellij.psi.impl.source.tree.FileElement: the root node; its PSI is the PsiFile.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
  private PsiFile myFile;

  public FileElement(IElementType type) {
    super(type);
  }

  public void setPsi(PsiFile file) {
    myFile = file;
  }

  /** The file this root belongs to; null for a tree built without a file. */
  @Override
  public PsiElement getPsi() {
    return myFile;
  }

  @Override
  protected CompositeElement createEmptyCopy() {
    return new FileElement(getElementType());
  }
}
