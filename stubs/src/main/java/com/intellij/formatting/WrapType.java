// Stand-in for the host's com.intellij.formatting.WrapType.
package com.intellij.formatting;

public enum WrapType { ALWAYS, NONE }
