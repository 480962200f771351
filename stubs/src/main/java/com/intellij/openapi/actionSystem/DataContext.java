// Stand-in for the host's com.intellij.openapi.actionSystem.DataContext.
package com.intellij.openapi.actionSystem;

/** What the IDE knows around an action's invocation; handed through, never read by the plugin. */
public interface DataContext {
}
