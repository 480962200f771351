// Stand-in for the host's com.intellij.lang.javascript.psi.JSStatement.
package com.intellij.lang.javascript.psi;

public interface JSStatement extends JSSourceElement, JSSuppressionHolder {
}
