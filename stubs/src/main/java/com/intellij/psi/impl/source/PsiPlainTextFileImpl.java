// Stand-in for the host's com.intellij.psi.impl.source.PsiPlainTextFileImpl: the PSI of a file of a type without a language.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.psi.FileViewProvider;

public class PsiPlainTextFileImpl extends PsiFileBase {
  public PsiPlainTextFileImpl(FileViewProvider viewProvider) {
    super(viewProvider, PlainTextLanguage.INSTANCE);
  }

  @Override
  public FileType getFileType() {
    return getViewProvider().getVirtualFile().getFileType();
  }

  @Override
  public String toString() {
    return "PsiFile(plain text):" + getName();
  }
}
