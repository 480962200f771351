// Stand-in for the host's com.intellij.execution.runners.ExecutionEnvironment: what one run is made of; handed through, never read by the plugin.
package com.intellij.execution.runners;

public class ExecutionEnvironment {
}
