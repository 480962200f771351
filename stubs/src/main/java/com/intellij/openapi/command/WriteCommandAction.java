// Stand-in for the host's com.intellij.openapi.command.WriteCommandAction: runs run(Result) at once.
package com.intellij.openapi.command;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> {
  /** The project and the files the command changes (the IDE checks them for writing and undo). */
  protected WriteCommandAction(Project project, PsiFile... files) {
  }

  protected abstract void run(Result<T> result) throws Throwable;

  /** Runs the command (the stand-in has no undo stack or locks); a failure in run() is rethrown unchecked. */
  public RunResult<T> execute() {
    final RunResult<T> result = new RunResult<T>();
    try {
      run(result);
    } catch (RuntimeException | Error e) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
    return result;
  }
}
