// Stand-in for the host's com.intellij.plugins.watcher.model.ProjectTasksOptions: a project's File Watcher tasks, each enabled or not, and their run on a saved file.
package com.intellij.plugins.watcher.model;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.ide.macro.Macro;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectTasksOptions {
  private static final Map<Project, ProjectTasksOptions> ourInstances = new IdentityHashMap<>();
  private final Map<String, Pair<TaskOptions, Boolean>> myTasks = new LinkedHashMap<>();

  public static ProjectTasksOptions getInstance(Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new ProjectTasksOptions());
    }
  }

  /** Adds the task, or replaces the one of the same name. */
  public synchronized void addTask(TaskOptions options, boolean enabled) {
    myTasks.put(options.getName(), Pair.create(options, enabled));
  }

  /** The task of that name and whether it is enabled, or null when there is none. */
  public synchronized Pair<TaskOptions, Boolean> findTaskByName(String name) {
    return myTasks.get(name);
  }

  /**
   * Runs the task's program on the file as the watcher does when the file is saved: macros expanded,
   * in the task's working folder; with output from stdout, what the program prints is written to the
   * first output path. Gives the output files, relative paths taken from the working folder.
   */
  public static List<File> runTask(TaskOptions options, VirtualFile file) throws ExecutionException {
    File workingDir = new File(Macro.expandMacros(options.getWorkingDir(), file));
    GeneralCommandLine commandLine = new GeneralCommandLine(options.getProgram());
    commandLine.addParameters(ParametersList.parse(Macro.expandMacros(options.getArguments(), file)));
    commandLine.setWorkDirectory(workingDir);
    Process process = commandLine.createProcess();
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    Thread errorReader = new Thread(() -> copy(process.getErrorStream(), errors));
    errorReader.start();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copy(process.getInputStream(), output);
    int exitCode;
    try {
      exitCode = process.waitFor();
      errorReader.join();
    }
    catch (InterruptedException e) {
      process.destroy();
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
    if (exitCode != 0) {
      throw new ExecutionException(commandLine.getCommandLineString() + " failed (exit code " + exitCode + "): "
                                   + errors.toString(StandardCharsets.UTF_8).trim());
    }
    List<File> outputs = new ArrayList<>();
    for (String path : Macro.expandMacros(options.getOutput(), file).split(":")) {
      File outputFile = new File(path);
      outputs.add(outputFile.isAbsolute() ? outputFile : new File(workingDir, path));
    }
    if (options.isOutputFromStdout()) {
      try {
        Files.write(outputs.get(0).toPath(), output.toByteArray());
      }
      catch (IOException e) {
        throw new ExecutionException(e);
      }
    }
    return outputs;
  }

  private static void copy(InputStream in, ByteArrayOutputStream out) {
    try (InputStream stream = in) {
      stream.transferTo(out);
    }
    catch (IOException ignored) {
      // the process closed its end: what was read so far is all there is
    }
  }
}
