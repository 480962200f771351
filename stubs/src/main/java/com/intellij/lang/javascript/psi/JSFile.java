// Stand-in for the host's com.intellij.lang.javascript.psi.JSFile.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;

public interface JSFile extends PsiFile {
  StubBasedPsiElement findStubbedElementAtOffset(int offset, Class<? extends StubBasedPsiElement> clazz);

  JSSourceElement[] getStatements();

  boolean isPredefined();
}
