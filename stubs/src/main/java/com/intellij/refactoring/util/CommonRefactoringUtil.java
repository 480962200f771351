// Stand-in for the host's com.intellij.refactoring.util.CommonRefactoringUtil.
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /**
   * The IDE shows the message as a hint over the editor. Here it is thrown as a
   * RefactoringErrorHintException (as the host does when no UI is shown), so the caller that drives
   * the refactoring (the example, the tests) reads it; the handlers return right after the call.
   */
  public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
    throw new RefactoringErrorHintException(title, message);
  }

  public static class RefactoringErrorHintException extends RuntimeException {
    private final String myTitle;

    public RefactoringErrorHintException(String title, String message) {
      super(message);
      myTitle = title;
    }

    public String getTitle() {
      return myTitle;
    }
  }
}
