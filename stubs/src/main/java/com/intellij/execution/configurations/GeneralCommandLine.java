// Stand-in for the host's com.intellij.execution.configurations.GeneralCommandLine: a program with its parameters, started as a real process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = new ArrayList<>();
  private File myWorkDirectory;
  private boolean myRedirectErrorStream;

  /** The first item is the program, the others its parameters. */
  public GeneralCommandLine(String... command) {
    if (command.length > 0) {
      myExePath = command[0];
      myParameters.addAll(Arrays.asList(command).subList(1, command.length));
    }
  }

  public String getExePath() {
    return myExePath;
  }

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public List<String> getParameters() {
    return myParameters;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(String... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
  }

  public void setWorkDirectory(File workDirectory) {
    myWorkDirectory = workDirectory;
  }

  public void setRedirectErrorStream(boolean redirectErrorStream) {
    myRedirectErrorStream = redirectErrorStream;
  }

  public String getCommandLineString() {
    StringBuilder result = new StringBuilder(myExePath);
    for (String parameter : myParameters) {
      result.append(' ').append(parameter.isEmpty() || parameter.contains(" ") ? '"' + parameter + '"' : parameter);
    }
    return result.toString();
  }

  public Process createProcess() throws ExecutionException {
    if (myExePath == null || myExePath.isEmpty()) {
      throw new ExecutionException("No program to run");
    }
    List<String> command = new ArrayList<>();
    command.add(myExePath);
    command.addAll(myParameters);
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(myRedirectErrorStream);
    // No check that the folder exists, unlike the library's class, which throws ExecutionException
    // for a missing work directory.
    if (myWorkDirectory != null) {
      builder.directory(myWorkDirectory);
    }
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run program \"" + myExePath + "\": " + e.getMessage());
    }
  }
}
