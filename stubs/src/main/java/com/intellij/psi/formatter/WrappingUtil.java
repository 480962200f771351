// Stand-in for the host's com.intellij.psi.formatter.WrappingUtil.
package com.intellij.psi.formatter;

import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class WrappingUtil {
  private WrappingUtil() {
  }

  /** Whether a wrapping setting asks for any wrapping at all. */
  public static boolean shouldWrap(int setting) {
    return setting != CommonCodeStyleSettings.DO_NOT_WRAP;
  }
}
