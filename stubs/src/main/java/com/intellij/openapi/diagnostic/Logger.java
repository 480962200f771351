// Stand-in for the host's com.intellij.openapi.diagnostic.Logger: writes to System.err.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String myCategory;

  private Logger(String category) {
    myCategory = category;
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public void info(String message) {
    System.err.println("INFO [" + myCategory + "] " + message);
  }

  public void error(String message, Throwable t) {
    System.err.println("ERROR [" + myCategory + "] " + message);
    if (t != null) t.printStackTrace();
  }
}
