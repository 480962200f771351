// Stand-in for the host's com.intellij.openapi.progress.Task: work shown with a progress indicator.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  private final String myTitle;

  protected Task(Project project, String title, boolean canBeCancelled) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  public abstract void run(ProgressIndicator indicator);

  /** A task that blocks the user until it ends. */
  public abstract static class Modal extends Task {
    public Modal(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }
}
