// Stand-in for the host's com.intellij.lang.javascript.psi.JSExpressionStatement.
package com.intellij.lang.javascript.psi;

public interface JSExpressionStatement extends JSStatement {
}
