// Stand-in for the host's com.intellij.refactoring.RefactoringActionHandler.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface RefactoringActionHandler {
  /** Called by the IDE when the refactoring is invoked in an editor on the file. */
  void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext);
}
