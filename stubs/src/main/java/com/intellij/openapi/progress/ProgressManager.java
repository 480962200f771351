// Stand-in for the host's com.intellij.openapi.progress.ProgressManager: runs a Task at once on the calling thread.
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /** No one can cancel here, so the indicator is never cancelled; its text is the task's current step. */
  public void run(Task task) {
    task.run(new ProgressIndicator() {
      @Override
      public boolean isCanceled() {
        return false;
      }

      @Override
      public void setText(String text) {
        System.err.println(task.getTitle() + ": " + text);
      }
    });
  }
}
