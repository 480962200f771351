// Stand-in for the host's com.intellij.psi.impl.file.PsiDirectoryImpl: a folder on disk.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

public class PsiDirectoryImpl implements PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  /** The files directly in this folder, sorted by name. */
  @Override
  public PsiFile[] getFiles() {
    List<PsiFile> files = new ArrayList<>();
    for (VirtualFile child : myFile.getChildren()) {
      if (!child.isDirectory()) {
        PsiFile file = myManager.findFile(child);
        if (file != null) files.add(file);
      }
    }
    return files.toArray(new PsiFile[0]);
  }

  @Override
  public PsiDirectory[] getSubdirectories() {
    List<PsiDirectory> directories = new ArrayList<>();
    for (VirtualFile child : myFile.getChildren()) {
      if (child.isDirectory()) directories.add(new PsiDirectoryImpl(myManager, child));
    }
    return directories.toArray(new PsiDirectory[0]);
  }

  @Override
  public PsiDirectory getParent() {
    return myManager.findDirectory(myFile.getParent());
  }

  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<>();
    for (PsiDirectory directory : getSubdirectories()) children.add(directory);
    for (PsiFile file : getFiles()) children.add(file);
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  @Override
  public PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  @Override
  public PsiElement getPrevSibling() {
    return null;
  }

  @Override
  public PsiElement getNextSibling() {
    return null;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  /** A folder has no text. */
  @Override
  public String getText() {
    return null;
  }

  @Override
  public int getTextLength() {
    return -1;
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public int getTextOffset() {
    return -1;
  }

  @Override
  public Language getLanguage() {
    // This stub reports plain text as a folder's language, whereas the platform's PsiDirectoryImpl
    // answers Language.ANY.
    return PlainTextLanguage.INSTANCE;
  }

  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public PsiElement findElementAt(int offset) {
    return null;
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    throw new IncorrectOperationException("a folder cannot be replaced: " + myFile);
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("cannot add to a folder: " + myFile);
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("cannot add to a folder: " + myFile);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiDirectoryImpl && ((PsiDirectoryImpl)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
