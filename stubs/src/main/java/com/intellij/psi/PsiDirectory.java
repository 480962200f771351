// Stand-in for the host's com.intellij.psi.PsiDirectory.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiElement {
  VirtualFile getVirtualFile();

  String getName();

  PsiFile[] getFiles();

  PsiDirectory[] getSubdirectories();

  @Override
  PsiDirectory getParent();
}
