package org.bralarex.refactoring;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import org.bralarex.CsBundle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the introduce refactorings: finds the expression selected in the editor and hands it to
 * processIntroduce. A selection that is not exactly one expression gets the "can't introduce"
 * hint.
 */
public abstract class CoffeeScriptIntroduceHandler implements RefactoringActionHandler {

  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    final PsiElement expression = findSelectedExpression(editor, file);
    if (expression == null) {
      CommonRefactoringUtil.showErrorHint(
          project,
          editor,
          CsBundle.message("refactorings.introduce.cant.introduce.message"),
          CsBundle.message("refactorings.introduce.cant.introduce.title"), "refactoring.extract.variable.coffeescript");
      return;
    }
    processIntroduce(editor, expression);
  }

  protected abstract void processIntroduce(@NotNull Editor editor, @NotNull PsiElement element);

  /**
   * The outermost expression whose range is the selection, white space around it left out. For
   * "alert 1 + 2" with "1 + 2" selected, that is the binary expression.
   */
  @Nullable
  private static PsiElement findSelectedExpression(Editor editor, PsiFile file) {
    final SelectionModel selection = editor.getSelectionModel();
    final String text = file.getText();
    int start = Math.max(0, selection.getSelectionStart());
    int end = Math.min(text.length(), selection.getSelectionEnd());
    while (start < end && Character.isWhitespace(text.charAt(start))) {
      start++;
    }
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
      end--;
    }
    if (start == end) {
      return null;
    }
    // The smallest element holding the whole selection: climb from the leaf at its start.
    PsiElement element = file.findElementAt(start);
    while (element != null && !(element instanceof PsiFile) && element.getTextRange().getEndOffset() < end) {
      element = element.getParent();
    }
    PsiElement expression = null;
    while (element != null && !(element instanceof PsiFile)
           && element.getTextRange().getStartOffset() == start && element.getTextRange().getEndOffset() == end) {
      if (element instanceof JSExpression) {
        expression = element;
      }
      element = element.getParent();
    }
    return expression;
  }
}
