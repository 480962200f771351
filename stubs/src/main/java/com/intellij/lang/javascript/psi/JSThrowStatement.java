// Stand-in for the host's com.intellij.lang.javascript.psi.JSThrowStatement.
package com.intellij.lang.javascript.psi;

public interface JSThrowStatement extends JSStatement {
}
