// Stand-in for the host's com.intellij.execution.BeforeRunTask: a step run before a run configuration starts.
package com.intellij.execution;

import com.intellij.openapi.util.Key;

import org.jdom.Element;

public abstract class BeforeRunTask<T extends BeforeRunTask> {
  private boolean myEnabled = true;

  /** The key of the provider that makes and runs tasks of this kind. */
  protected BeforeRunTask(Key<T> providerId) {
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  /** Saves the task's state into the run configuration's element: the base keeps whether it is enabled. */
  public void writeExternal(Element element) {
    element.setAttribute("enabled", String.valueOf(myEnabled));
  }

  public void readExternal(Element element) {
    String enabled = element.getAttributeValue("enabled");
    myEnabled = enabled == null || Boolean.parseBoolean(enabled);
  }
}
