// Stand-in for the host's com.intellij.lang.javascript.JSElementType.
// An element type of the JavaScript language that makes its own stand-in PSI.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.function.Function;

public class JSElementType extends IElementType {
  private final Function<ASTNode, PsiElement> myFactory;

  public JSElementType(String debugName, Function<ASTNode, PsiElement> factory) {
    super(debugName, JavascriptLanguage.INSTANCE);
    myFactory = factory;
  }

  @Override
  public PsiElement createPsiElement(ASTNode node) {
    return myFactory.apply(node);
  }
}
