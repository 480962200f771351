// Stand-in for the host's com.intellij.lang.javascript.psi.JSObjectLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
  JSProperty[] getProperties();
}
