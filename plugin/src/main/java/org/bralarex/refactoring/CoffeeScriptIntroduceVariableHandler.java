/*
 * Introduces a local CoffeeScript variable holding the selected expression. It climbs from the
 * selection to the statement directly inside a block or file, then parses a throwaway assignment
 * and a bare reference. Inside one write command it either turns a whole expression statement into
 * the assignment, or inserts the assignment and a copied line break before that statement and
 * swaps the selection for the reference. A smart pointer carries the new statement out of the
 * write so in-place renaming can start on its variable.
 */
package org.bralarex.refactoring;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.refactoring.introduce.inplace.InplaceVariableIntroducer;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.LinkedHashSet;

import org.bralarex.CsBundle;
import org.bralarex.file.CoffeeScriptFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptIntroduceVariableHandler extends CoffeeScriptIntroduceHandler {

  @Override
  protected void processIntroduce(@NotNull final Editor editor, @NotNull final PsiElement element) {
    PsiElement current = element;
    // The climb stops at the child of the nearest block or file, which becomes the insertion
    // anchor; if it reaches an element without a parent, block ends up null and an error hint is
    // shown.
    while (current != null && current.getParent() != null && !(current.getParent() instanceof JSBlockStatement) && !(current.getParent() instanceof PsiFile)) {
      current = current.getParent();
    }
    final PsiElement block = current != null ? current.getParent() : null;
    if (block == null) {
      CommonRefactoringUtil.showErrorHint(
          editor.getProject(),
          editor,
          CsBundle.message("refactorings.introduce.cant.introduce.message"),
          CsBundle.message("refactorings.introduce.cant.introduce.title"), "refactoring.extract.variable.coffeescript");
      return;
    }

    final PsiElement anchor = current;

    // Selecting a + b parses the text variable = a + b, which is expected to be a var statement;
    // its first variable is the one renamed later.
    final JSVarStatement varStatement = (JSVarStatement) CoffeeScriptChangeUtil.createElementFromText("variable = " + element.getText(),
                                                                                                      CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, element.getProject());
    assert varStatement != null;

    final PsiElement variableReference = CoffeeScriptChangeUtil.createElementFromText("variable", CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, element.getProject());
    assert variableReference != null;

    // Reuse the nearest line break before the anchor (for a block's first statement, the one
    // before the block), passing statements before it on its line, so the new statement keeps the
    // indentation on a line of its own
    PsiElement lineBreakBeforeProcessingElement = anchor.getPrevSibling();
    while (lineBreakBeforeProcessingElement != null && !(lineBreakBeforeProcessingElement instanceof PsiWhiteSpace && lineBreakBeforeProcessingElement.getText().contains("\n"))) {
      lineBreakBeforeProcessingElement = lineBreakBeforeProcessingElement.getPrevSibling();
    }
    if (lineBreakBeforeProcessingElement == null && !(block instanceof PsiFile)) {
      lineBreakBeforeProcessingElement = block.getPrevSibling();
    }
    String lineBreakText;
    if (lineBreakBeforeProcessingElement != null) {
      lineBreakText = lineBreakBeforeProcessingElement.getText();
    } else {
      // A plain newline is the fallback at file level, or when the block has no preceding sibling.
      lineBreakText = "\n";
    }
    // The text is rebuilt as a fresh whitespace element, so the original break stays where it is.
    final PsiElement lineBreak = PsiParserFacade.SERVICE.getInstance(element.getProject()).createWhiteSpaceFromText(lineBreakText);

    // The reference put in place of the selection, renamed in place with the variable; none when
    // the selection was a whole statement.
    final Ref<SmartPsiElementPointer> occurrencePointer = new Ref<SmartPsiElementPointer>();
    final SmartPsiElementPointer addedVarStatementPointer = new WriteCommandAction<SmartPsiElementPointer>(element.getProject(), element.getContainingFile()) {
      @Override
      protected void run(final Result<SmartPsiElementPointer> result) throws Throwable {
        final JSVarStatement insertedVarStatement;
        // The statement formed by a whole expression is replaced in place, with no reference left
        // behind.
        if (element.getParent() instanceof JSExpressionStatement) {
          insertedVarStatement = (JSVarStatement) element.getParent().replace(varStatement);
        } else {
          // The assignment and then the line break go in before the anchor, giving assignment,
          // break, anchor; for example, foo(a + b) becomes variable = a + b on its own line,
          // followed by foo(variable).
          insertedVarStatement = (JSVarStatement) block.addBefore(varStatement, anchor);
          block.addBefore(lineBreak, anchor);
          occurrencePointer.set(SmartPointerManager.getInstance(block.getProject()).createSmartPsiElementPointer(element.replace(variableReference)));
        }
        final SmartPsiElementPointer resultPointer = SmartPointerManager.getInstance(insertedVarStatement.getProject()).createSmartPsiElementPointer(insertedVarStatement);
        result.setResult(resultPointer);
      }
    }.execute().getResultObject();

    final JSVarStatement addedVarStatement = (JSVarStatement) addedVarStatementPointer.getElement();
    assert addedVarStatement != null;
    // Pending formatting is applied and the statement's first variable is restored from the
    // reformatted tree before renaming starts.
    final JSVariable updatedVariable = CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(addedVarStatement.getVariables()[0]);

    final InplaceVariableIntroducer<PsiElement> introducer =
        new InplaceVariableIntroducer<PsiElement>(updatedVariable, editor, varStatement.getProject(), CsBundle.message("refactorings.introduce.variable.title"), occurrencePointer.get() == null ? new PsiElement[0] : new PsiElement[]{occurrencePointer.get().getElement()},
                                                  null) {
          @Nullable
          protected PsiElement checkLocalScope() {
            return updatedVariable.getContainingFile();
          }
        };

    // Renaming starts only if the restored variable exists, with the caret moved onto it and
    // variable as the offered name.
    if (updatedVariable != null) {
      final LinkedHashSet<String> variants = new LinkedHashSet<String>();
      variants.add("variable");

      editor.getCaretModel().moveToOffset(updatedVariable.getTextOffset());
      introducer.performInplaceRefactoring(variants);
    }
  }
}
