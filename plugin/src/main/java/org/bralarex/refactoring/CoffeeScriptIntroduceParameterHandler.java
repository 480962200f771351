/*
 * Turns the selected expression into a new parameter of an enclosing CoffeeScript function. The
 * public entry gathers the enclosing functions, then reports an error, uses the only one, or lets
 * the user pick one. The static worker parses a throwaway function whose last parameter defaults
 * to the selection. Inside one write command it copies that parameter into the target and puts a
 * reference in place of the selection, then starts in-place renaming of both.
 */
package org.bralarex.refactoring;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.introduce.inplace.InplaceVariableIntroducer;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.bralarex.CsBundle;
import org.bralarex.file.CoffeeScriptFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoffeeScriptIntroduceParameterHandler extends CoffeeScriptIntroduceHandler {

  @Override
  protected void processIntroduce(@NotNull final Editor editor, @NotNull final PsiElement element) {
    final List<JSFunctionExpression> functions = new ArrayList<JSFunctionExpression>();

    // Walking upward from the selection collects every enclosing function from innermost to
    // outermost, which is the order of the list handed to the chooser.
    JSFunctionExpression function = PsiTreeUtil.getParentOfType(element, JSFunctionExpression.class);
    while (function != null) {
      functions.add(function);
      function = PsiTreeUtil.getParentOfType(function, JSFunctionExpression.class);
    }

    if (functions.size() == 0) {
      CommonRefactoringUtil.showErrorHint(
          editor.getProject(),
          editor,
          CsBundle.message("refactorings.introduce.cant.introduce.message"),
          CsBundle.message("refactorings.introduce.cant.introduce.title"), "refactoring.extract.variable.coffeescript");
    } else if (functions.size() == 1) {
      processIntroduce(editor, element, functions.get(0));
    } else {
      final Pass<JSFunctionExpression> callback = new Pass<JSFunctionExpression>() {
        @Override
        public void pass(final JSFunctionExpression selectedValue) {
          processIntroduce(editor, element, selectedValue);
        }
      };
      // The chooser shows each function by its presentation text, or by the word Function when it
      // has no presentation.
      IntroduceTargetChooser.showChooser(editor, functions, callback, new Function<JSFunctionExpression, String>() {
        @Override
        public String fun(final JSFunctionExpression jsExpression) {
          final ItemPresentation presentation = jsExpression.getPresentation();
          if (presentation != null) {
            return presentation.getPresentableText();
          } else {
            return "Function";
          }
        }
      }, "Target Function");
    }
  }

  private static void processIntroduce(@NotNull final Editor editor, @NotNull final PsiElement element, @NotNull final JSFunctionExpression functionExpression) {
    final JSParameterList parameterList = functionExpression.getParameterList();
    // Targets with parameters get a leading placeholder, so the dummy holds a separator before its
    // last parameter to copy: selecting x + 1 with target (a) -> parses (before, parameter = x +
    // 1) ->, and with target -> it parses (parameter = x + 1) ->.
    final String parametersBefore = functionExpression.getParameterList() == null || functionExpression.getParameters().length == 0 ? "" : "before, ";
    final JSExpressionStatement statement = (JSExpressionStatement) CoffeeScriptChangeUtil.createElementFromText(String.format("(%sparameter = %s) ->", parametersBefore, element.getText()),
                                                                                                               CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, element.getProject());
    assert statement != null;
    // The parsed statement's first child is the dummy function; its last parameter, default value
    // included, is what gets inserted.
    final JSFunctionExpression dummyFunction = (JSFunctionExpression) statement.getChildren()[0];
    final JSParameter parameterToInsert = dummyFunction.getParameters()[dummyFunction.getParameters().length - 1];
    assert parameterToInsert != null;

    final PsiElement parameterReference = CoffeeScriptChangeUtil.createElementFromText("parameter", CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, element.getProject());
    assert parameterReference != null;

    // The reference put in place of the selection, renamed in place with the parameter.
    final Ref<SmartPsiElementPointer> occurrencePointer = new Ref<SmartPsiElementPointer>();
    final SmartPsiElementPointer addedParameterPointer = new WriteCommandAction<SmartPsiElementPointer>(element.getProject(), element.getContainingFile()) {
      @Override
      protected void run(final Result<SmartPsiElementPointer> result) throws Throwable {
        // The selection is swapped for the parsed reference before the parameter is added, and the
        // pointer keeps tracking that reference through the later edits.
        occurrencePointer.set(SmartPointerManager.getInstance(functionExpression.getProject()).createSmartPsiElementPointer(element.replace(parameterReference)));

        if (parameterList != null) {
          // With existing parameters, the two siblings before the dummy parameter are copied
          // first, which separates it from the last existing parameter; everything goes ahead of
          // the list's last child.
          if (parameterList.getParameters().length > 0) {
            parameterList.addBefore(parameterToInsert.getPrevSibling().getPrevSibling(), parameterList.getLastChild());
            parameterList.addBefore(parameterToInsert.getPrevSibling(), parameterList.getLastChild());
          }
          parameterList.addBefore(parameterToInsert, parameterList.getLastChild());
        } else {
          // With no parameter list at all, the dummy's whole list goes in front of the function's
          // first child, and the sibling following it in the dummy is then placed right after that
          // new first child.
          functionExpression.addBefore(parameterToInsert.getParent(), functionExpression.getFirstChild());
          functionExpression.addAfter(parameterToInsert.getParent().getNextSibling(), functionExpression.getFirstChild());
        }

        // The new parameter ends up last among the function's parameters, so it is read back from
        // there.
        final PsiElement insertedParameter = functionExpression.getParameters()[functionExpression.getParameters().length - 1];
        final SmartPsiElementPointer resultPointer = SmartPointerManager.getInstance(insertedParameter.getProject()).createSmartPsiElementPointer(insertedParameter);
        result.setResult(resultPointer);
      }
    }.execute().getResultObject();

    final JSParameter insertedParameter = (JSParameter) addedParameterPointer.getElement();
    assert insertedParameter != null;
    // Pending formatting of the changed code is applied here, and the parameter is restored from
    // the reformatted tree before in-place renaming uses it.
    JSVariable updatedParameter = CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(insertedParameter);

    final InplaceVariableIntroducer<PsiElement> introducer =
        new InplaceVariableIntroducer<PsiElement>(updatedParameter, editor, functionExpression.getProject(), CsBundle.message("refactorings.introduce.variable.title"), new PsiElement[]{occurrencePointer.get().getElement()},
                                                  null) {
          @Nullable
          protected PsiElement checkLocalScope() {
            return updatedParameter.getContainingFile();
          }
        };

    final LinkedHashSet<String> variants = new LinkedHashSet<String>();
    variants.add("parameter");
    // The caret is moved onto the new parameter so in-place renaming starts there, offering
    // parameter as the name, with the replaced selection as the one other occurrence.
    editor.getCaretModel().moveToOffset(updatedParameter.getTextOffset());
    introducer.performInplaceRefactoring(variants);
  }
}
