// Stand-in for the host's com.intellij.lang.javascript.psi.JSVariable.
package com.intellij.lang.javascript.psi;

public interface JSVariable extends JSNamedElement {
}
