// Stand-in for the host's com.intellij.lang.PsiBuilder.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  /** The current significant token (whitespace and comments are skipped), or null at the end. */
  IElementType getTokenType();

  String getTokenText();

  void advanceLexer();

  boolean eof();

  Marker mark();

  /** An empty error element at the current position. */
  void error(String messageText);

  /** The significant token steps ahead of the current one (0 = current), or null. */
  IElementType lookAhead(int steps);

  /** The raw token steps from the current one, whitespace and comments included (0 = current), or null. */
  IElementType rawLookup(int steps);

  /** The start offset of the raw token steps from the current one (0 = current). */
  int rawTokenTypeStart(int steps);

  int rawTokenIndex();

  int getCurrentOffset();

  CharSequence getOriginalText();

  ASTNode getTreeBuilt();

  interface Marker {
    Marker precede();

    void drop();

    void rollbackTo();

    void done(IElementType type);

    void error(String message);
  }
}
