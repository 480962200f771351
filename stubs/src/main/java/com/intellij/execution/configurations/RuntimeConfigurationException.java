// Stand-in for the host's com.intellij.execution.configurations.RuntimeConfigurationException: a run configuration's check failed.
package com.intellij.execution.configurations;

public class RuntimeConfigurationException extends Exception {
  public RuntimeConfigurationException(String message) {
    super(message);
  }
}
