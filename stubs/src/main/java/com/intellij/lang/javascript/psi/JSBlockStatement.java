// Stand-in for the host's com.intellij.lang.javascript.psi.JSBlockStatement.
package com.intellij.lang.javascript.psi;

public interface JSBlockStatement extends JSStatement {
}
