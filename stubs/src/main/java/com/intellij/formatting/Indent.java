// Stand-in for the host's com.intellij.formatting.Indent: how far a block starting a line sits from its parent.
package com.intellij.formatting;

public class Indent {
  public enum Type { NORMAL, NONE }

  private static final Indent NORMAL = new Indent(Type.NORMAL, false, false, false);
  private static final Indent NONE = new Indent(Type.NONE, false, false, false);
  private static final Indent ABSOLUTE_NONE = new Indent(Type.NONE, false, false, true);

  final Type myType;
  /** Measured from the parent block's own start column instead of its indent. */
  final boolean myRelativeToDirectParent;
  /** Applies even when the block does not start a line, so its children are measured from it. */
  final boolean myEnforceToChildren;
  /** Measured from column 0. */
  final boolean myAbsolute;

  private Indent(Type type, boolean relativeToDirectParent, boolean enforceToChildren, boolean absolute) {
    myType = type;
    myRelativeToDirectParent = relativeToDirectParent;
    myEnforceToChildren = enforceToChildren;
    myAbsolute = absolute;
  }

  public static Indent getNormalIndent() {
    return NORMAL;
  }

  public static Indent getNoneIndent() {
    return NONE;
  }

  public static Indent getAbsoluteNoneIndent() {
    return ABSOLUTE_NONE;
  }

  public static Indent getIndent(Type type, boolean relativeToDirectParent, boolean enforceToChildren) {
    if (!relativeToDirectParent && !enforceToChildren) return type == Type.NORMAL ? NORMAL : NONE;
    return new Indent(type, relativeToDirectParent, enforceToChildren, false);
  }
}
