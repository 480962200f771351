// Stand-in for the host's com.intellij.psi.FileViewProvider: a file's text and its PsiManager.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public FileViewProvider(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  /**
   * Reads the disk as UTF-8 on each call; the IDE decodes with the file's own charset.
   */
  public CharSequence getContents() {
    try {
      return myFile.loadText();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
