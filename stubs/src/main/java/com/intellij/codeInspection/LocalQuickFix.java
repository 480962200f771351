// Stand-in for the host's com.intellij.codeInspection.LocalQuickFix.
package com.intellij.codeInspection;

public interface LocalQuickFix {
}
