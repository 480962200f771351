// Stand-in for the host's com.intellij.lang.javascript.psi.JSDefinitionExpression.
package com.intellij.lang.javascript.psi;

public interface JSDefinitionExpression extends JSExpression {
}
