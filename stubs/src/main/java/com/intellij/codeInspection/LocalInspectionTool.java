// Stand-in for the host's com.intellij.codeInspection.LocalInspectionTool.
// Runs an inspection over a file: each element goes to checkElement, depth first.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

public abstract class LocalInspectionTool {
  public static final String EP_NAME = "com.intellij.localInspection";

  public abstract String getDisplayName();

  /** The class name less "Inspection": the name a suppression comment uses. */
  public String getID() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  public boolean isSuppressedFor(PsiElement element) {
    return false;
  }

  public List<ProblemDescriptor> checkFile(PsiFile file) {
    ProblemsHolder holder = new ProblemsHolder(this);
    visit(file, holder);
    return holder.getResults();
  }

  private void visit(PsiElement element, ProblemsHolder holder) {
    checkElement(element, holder);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      visit(child, holder);
    }
  }

  /** Reports through the holder what is wrong with this one element. */
  protected abstract void checkElement(PsiElement element, ProblemsHolder holder);
}
