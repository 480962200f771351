// Stand-in for the host's com.intellij.codeInspection.ProblemDescriptor.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

/**
 * Here a plain class holding element and text, while the library's ProblemDescriptor is an
 * interface.
 */
public class ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;

  public ProblemDescriptor(PsiElement element, String description) {
    myElement = element;
    myDescription = description;
  }

  public String getDescriptionTemplate() {
    return myDescription;
  }

  /** Zero-based line of the element's start in its file. */
  public int getLineNumber() {
    String text = myElement.getContainingFile().getText();
    int offset = myElement.getTextRange().getStartOffset();
    int line = 0;
    for (int i = 0; i < offset; i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return line;
  }
}
