// Stand-in for the host's com.intellij.formatting.ChildAttributes: what a block gives a new child (Enter).
package com.intellij.formatting;

public class ChildAttributes {
  /** Asks the child before the caret instead, as for a new child at its end. */
  public static final ChildAttributes DELEGATE_TO_PREV_CHILD = new ChildAttributes(null, null);

  private final Indent myChildIndent;
  private final Alignment myAlignment;

  public ChildAttributes(Indent childIndent, Alignment alignment) {
    myChildIndent = childIndent;
    myAlignment = alignment;
  }

  public Indent getChildIndent() {
    return myChildIndent;
  }

  public Alignment getAlignment() {
    return myAlignment;
  }
}
