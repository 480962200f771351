// Stand-in for the host's com.intellij.lang.javascript.psi.JSSwitchStatement.
package com.intellij.lang.javascript.psi;

public interface JSSwitchStatement extends JSStatement {
}
