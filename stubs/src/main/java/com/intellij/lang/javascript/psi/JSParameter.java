// Stand-in for the host's com.intellij.lang.javascript.psi.JSParameter.
package com.intellij.lang.javascript.psi;

public interface JSParameter extends JSVariable {
}
