// Stand-in for the host's com.jetbrains.nodejs.run.NodeJSRunConfigurationParametersProvider: a plugin's part of a Node.js run configuration (its panel, check, storage and command line).
package com.jetbrains.nodejs.run;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import javax.swing.JComponent;

import org.jdom.Element;

public interface NodeJSRunConfigurationParametersProvider {
  JComponent getParameterEditorComponent(Project project);

  void checkConfiguration(Object value) throws RuntimeConfigurationException;

  void reset(JComponent component, Object value);

  Object getValue(JComponent component);

  void writeExternal(Element element, Object value);

  Object readExternal(Element element);

  void processCommandLine(GeneralCommandLine commandLine, Object value);

  boolean changeExecutableCommand(Object value);

  void adjustForFile(Object value, PsiFile file);

  Object cloneValue(Object value);

  boolean isEnabled(Object value);
}
