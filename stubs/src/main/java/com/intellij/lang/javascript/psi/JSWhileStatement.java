// Stand-in for the host's com.intellij.lang.javascript.psi.JSWhileStatement.
package com.intellij.lang.javascript.psi;

public interface JSWhileStatement extends JSStatement {
}
