// Stand-in for the host's com.intellij.lang.javascript.psi.JSForStatement.
package com.intellij.lang.javascript.psi;

public interface JSForStatement extends JSStatement {
}
