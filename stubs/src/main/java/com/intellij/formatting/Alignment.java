// Stand-in for the host's com.intellij.formatting.Alignment: blocks sharing one line up on the first one's column.
package com.intellij.formatting;

public class Alignment {
  public enum Anchor { LEFT }

  private Alignment() {
  }

  public static Alignment createAlignment(boolean allowBackwardShift, Anchor anchor) {
    return new Alignment();
  }
}
