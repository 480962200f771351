// Stand-in for the host's com.intellij.lang.javascript.psi.JSVarStatement.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
  JSVariable[] getVariables();
}
