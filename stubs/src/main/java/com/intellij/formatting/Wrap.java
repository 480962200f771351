// Stand-in for the host's com.intellij.formatting.Wrap (carried by blocks; the stand-in formatter does not wrap long lines).
package com.intellij.formatting;

public class Wrap {
  private final WrapType myType;

  private Wrap(WrapType type) {
    myType = type;
  }

  public static Wrap createWrap(WrapType type, boolean wrapFirstElement) {
    return new Wrap(type);
  }
}
