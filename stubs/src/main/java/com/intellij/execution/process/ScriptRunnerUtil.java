// Stand-in for the host's com.intellij.execution.process.ScriptRunnerUtil: runs a command line and gives its standard output.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ScriptRunnerUtil {
  private ScriptRunnerUtil() {
  }

  /** Waits for the process to end; its error output is read and dropped. */
  public static String getProcessOutput(GeneralCommandLine commandLine) throws ExecutionException {
    Process process = commandLine.createProcess();
    Thread errorReader = new Thread(() -> readAll(process.getErrorStream()));
    errorReader.start();
    try {
      String output = readAll(process.getInputStream());
      process.waitFor();
      errorReader.join();
      return output;
    }
    catch (InterruptedException e) {
      process.destroy();
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }

  private static String readAll(InputStream in) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream stream = in) {
      stream.transferTo(out);
    }
    catch (IOException ignored) {
      // the process closed its end: what was read so far is its output
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}
