// Stand-in for the host's com.intellij.lang.javascript.refactoring.JavascriptRefactoringSupportProvider.
package com.intellij.lang.javascript.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;

/** Registered under com.intellij.lang.refactoringSupport; the IDE asks it for a language's handlers. */
public abstract class JavascriptRefactoringSupportProvider {
  /** Whether the refactorings apply where the context element stands. */
  public abstract boolean isAvailable(PsiElement context);

  public abstract RefactoringActionHandler getIntroduceVariableHandler();

  public abstract RefactoringActionHandler getIntroduceParameterHandler();
}
