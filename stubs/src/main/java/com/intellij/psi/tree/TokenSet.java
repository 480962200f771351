// Stand-in for the host's com.intellij.psi.tree.TokenSet.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  private final Set<IElementType> myTypes = new LinkedHashSet<>();

  public static TokenSet create(IElementType... types) {
    TokenSet set = new TokenSet();
    set.myTypes.addAll(Arrays.asList(types));
    return set;
  }

  public static TokenSet orSet(TokenSet... sets) {
    TokenSet set = new TokenSet();
    for (TokenSet s : sets) set.myTypes.addAll(s.myTypes);
    return set;
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }
}
