// Stand-in for the host's com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

/**
 * This prints PsiWhiteSpaceImpl(type), not the platform's PsiWhiteSpace.
 */
public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(CharSequence text) {
    this(TokenType.WHITE_SPACE, text);
  }

  public PsiWhiteSpaceImpl(IElementType type, CharSequence text) {
    super(type, text);
  }

  @Override
  public TreeElement copyElement() {
    return new PsiWhiteSpaceImpl(getElementType(), getText());
  }
}
