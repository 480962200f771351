// Stand-in for the host's com.intellij.lang.javascript.psi.JSAssignmentExpression.
package com.intellij.lang.javascript.psi;

public interface JSAssignmentExpression extends JSExpression {
}
