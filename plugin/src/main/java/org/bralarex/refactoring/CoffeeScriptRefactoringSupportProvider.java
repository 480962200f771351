/*
 * Supplies CoffeeScript's own introduce-variable and introduce-parameter handlers on top of the
 * JavaScript refactoring support, each call creating a new handler.
 */
package org.bralarex.refactoring;

import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.refactoring.JavascriptRefactoringSupportProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;

import org.bralarex.CoffeeScriptLanguage;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptRefactoringSupportProvider extends JavascriptRefactoringSupportProvider {
  public RefactoringActionHandler getIntroduceVariableHandler() {
    return new CoffeeScriptIntroduceVariableHandler();
  }

  @Override
  public RefactoringActionHandler getIntroduceParameterHandler() {
    return new CoffeeScriptIntroduceParameterHandler();
  }

  @Override
  public boolean isAvailable(@NotNull final PsiElement context) {
    // Refactorings apply when the closest enclosing file or embedded JavaScript content, the
    // context itself included, is in the CoffeeScript language.
    final PsiElement container = PsiTreeUtil.getNonStrictParentOfType(context, PsiFile.class, JSEmbeddedContent.class);
    return container != null && container.getLanguage() == CoffeeScriptLanguage.INSTANCE;
  }
}
