// Stand-in for the host's com.intellij.psi.PsiFile.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  String getName();

  FileType getFileType();

  FileViewProvider getViewProvider();

  VirtualFile getVirtualFile();

  @Override
  PsiDirectory getParent();
}
