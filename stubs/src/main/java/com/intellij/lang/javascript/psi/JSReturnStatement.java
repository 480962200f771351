// Stand-in for the host's com.intellij.lang.javascript.psi.JSReturnStatement.
package com.intellij.lang.javascript.psi;

public interface JSReturnStatement extends JSStatement {
}
