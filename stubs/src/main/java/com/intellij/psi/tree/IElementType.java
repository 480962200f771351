// Stand-in for the host's com.intellij.psi.tree.IElementType.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  /**
   * The PSI of a composite node of this type, or null to let the language's ParserDefinition make
   * it (tree contract: the JavaScript stand-in's element types override this).
   */
  public PsiElement createPsiElement(ASTNode node) {
    return null;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
