// Stand-in for the host's com.intellij.plugins.watcher.config.BackgroundTaskConsumer: offers a File Watcher task template for a file and fills it in.
package com.intellij.plugins.watcher.config;

import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;

import java.io.File;

public abstract class BackgroundTaskConsumer {
  /** The PATH that findExecutableInPath searches; null for the process's own (a running JVM cannot change it). */
  private static volatile String ourPathVariable;

  public abstract boolean isAvailable(PsiFile file);

  public abstract TaskOptions getOptionsTemplate();

  /** After the template is made: the default needs nothing more from the project. */
  public void additionalConfiguration(Project project, TaskOptions options) {
  }

  /** Keeps the program of the task last configured the same way. */
  public void configureWithLastOptions(TaskOptions options, TaskOptions lastOptions) {
    if (lastOptions != null) {
      options.setProgram(lastOptions.getProgram());
    }
  }

  /** What the watcher's "add task" does: the template, then the last options, then the project's part. */
  public final TaskOptions createTask(Project project, TaskOptions lastOptions) {
    TaskOptions options = getOptionsTemplate();
    configureWithLastOptions(options, lastOptions);
    additionalConfiguration(project, options);
    return options;
  }

  /** The first executable file of that name in the folders of the PATH, or null. */
  public static String findExecutableInPath(String name) {
    String path = ourPathVariable != null ? ourPathVariable : System.getenv("PATH");
    if (path == null) {
      return null;
    }
    for (String folder : path.split(File.pathSeparator)) {
      File candidate = new File(folder.isEmpty() ? "." : folder, name);
      if (candidate.isFile() && candidate.canExecute()) {
        return candidate.getAbsolutePath();
      }
    }
    return null;
  }

  public static void setPathVariable(String path) {
    ourPathVariable = path;
  }
}
