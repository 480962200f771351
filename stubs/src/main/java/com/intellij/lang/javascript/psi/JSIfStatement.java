// Stand-in for the host's com.intellij.lang.javascript.psi.JSIfStatement.
package com.intellij.lang.javascript.psi;

public interface JSIfStatement extends JSStatement {
}
