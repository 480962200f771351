// Stand-in for the host's com.intellij.codeInspection.ProblemsHolder.
// Keeps the problems an inspection reports, except those its isSuppressedFor rules out.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final LocalInspectionTool myTool;
  private final List<ProblemDescriptor> myResults = new ArrayList<>();

  public ProblemsHolder(LocalInspectionTool tool) {
    myTool = tool;
  }

  public void registerProblem(PsiElement element, String description) {
    if (!myTool.isSuppressedFor(element)) {
      myResults.add(new ProblemDescriptor(element, description));
    }
  }

  public List<ProblemDescriptor> getResults() {
    return myResults;
  }
}
