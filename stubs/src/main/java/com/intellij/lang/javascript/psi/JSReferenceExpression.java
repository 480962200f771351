// Stand-in for the host's com.intellij.lang.javascript.psi.JSReferenceExpression.
package com.intellij.lang.javascript.psi;

public interface JSReferenceExpression extends JSExpression {
  /** The expression the referenced name is taken from (`a` in `a.b`), or null for a plain name. */
  JSExpression getQualifier();
}
