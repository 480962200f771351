// Stand-in for the host's com.intellij.lang.javascript.psi.JSFunctionExpression.
package com.intellij.lang.javascript.psi;

import com.intellij.navigation.ItemPresentation;

public interface JSFunctionExpression extends JSFunction, JSExpression {
  /** Presentation of the function: its text up to the arrow. */
  ItemPresentation getPresentation();
}
