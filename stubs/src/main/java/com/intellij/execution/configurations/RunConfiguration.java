// Stand-in for the host's com.intellij.execution.configurations.RunConfiguration.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public interface RunConfiguration {
  Project getProject();
}
