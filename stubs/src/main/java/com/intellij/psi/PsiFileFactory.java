// Stand-in for the host's com.intellij.psi.PsiFileFactory: parses a text into a PsiFile not on disk.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

public class PsiFileFactory {
  private final PsiManager myManager;

  private PsiFileFactory(PsiManager manager) {
    myManager = manager;
  }

  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory(PsiManager.getInstance(project));
  }

  /** The text parsed by the language's registered ParserDefinition (plain text if there is none). */
  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    return myManager.createFile(new FileViewProvider(myManager, new LightVirtualFile(name, text)), language);
  }

  /** The text parsed as the language of the file type that the name maps to. */
  public PsiFile createFileFromText(String name, CharSequence text) {
    return myManager.createFile(new FileViewProvider(myManager, new LightVirtualFile(name, text)));
  }
}
