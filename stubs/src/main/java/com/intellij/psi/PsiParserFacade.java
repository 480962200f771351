// Stand-in for the host's com.intellij.psi.PsiParserFacade.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;

public interface PsiParserFacade {
  /** A new whitespace leaf (a PsiWhiteSpace) holding the text, ready to be added to a tree. */
  PsiElement createWhiteSpaceFromText(String text);

  class SERVICE {
    private static final PsiParserFacade INSTANCE = text -> new PsiWhiteSpaceImpl(text);

    private SERVICE() {
    }

    public static PsiParserFacade getInstance(Project project) {
      return INSTANCE;
    }
  }
}
