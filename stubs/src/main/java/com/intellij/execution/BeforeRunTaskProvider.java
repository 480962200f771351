// Stand-in for the host's com.intellij.execution.BeforeRunTaskProvider: makes, configures and runs one kind of before-run task.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;

/**
 * Every method is abstract here, whereas the library's class gives defaults, such as
 * isConfigurable returning false.
 */
public abstract class BeforeRunTaskProvider<T extends BeforeRunTask> {
  public abstract Key<T> getId();

  public abstract String getName();

  public abstract String getDescription(T task);

  public abstract Icon getIcon();

  public abstract boolean isConfigurable();

  public abstract T createTask(RunConfiguration runConfiguration);

  public abstract boolean configureTask(RunConfiguration runConfiguration, T task);

  public abstract boolean canExecuteTask(RunConfiguration configuration, T task);

  public abstract boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment env, T task);
}
