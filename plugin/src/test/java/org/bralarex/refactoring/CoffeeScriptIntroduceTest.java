/*
 * Checks the CoffeeScript Introduce Variable and Introduce Parameter refactorings on text where
 * two backticks mark the selection. introduce strips the backticks, parses the rest as a
 * CoffeeScript file and looks up the language's refactoring support provider. It then runs the
 * chosen handler on an editor holding that selection. The result is either the file's new text or,
 * when the handler refuses with a hint exception, the hint's title and message, which the failing
 * cases compare with CANT. Each call loads the plugin and builds a fresh mock project, so the
 * tests share no PSI state.
 */
package org.bralarex.refactoring;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.refactoring.JavascriptRefactoringSupportProvider;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 15 and 16: Introduce Variable and Introduce Parameter, invoked as the IDE does on a selection. */
public class CoffeeScriptIntroduceTest {
  private static final String CANT = "Can't introduce: Cannot perform refactoring.\nSelected block should represent an expression.";

  /** Selects what stands between the two backticks and runs the refactoring; the new text, or the hint. */
  private static String introduce(boolean parameter, String marked) {
    PluginLoader.load();
    Project project = new MockProject();
    // The first backtick's index is already the selection start in the stripped text; the end is
    // one less than the last backtick's index because removing the first backtick shifts the rest
    // left by one: "alert `1 + 2`" gives 6 and 11, covering "1 + 2".
    int start = marked.indexOf('`');
    int end = marked.lastIndexOf('`') - 1;
    String text = marked.replace("`", "");
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
    JavascriptRefactoringSupportProvider provider = (JavascriptRefactoringSupportProvider)
        PluginLoader.forLanguage("com.intellij.lang.refactoringSupport", CoffeeScriptLanguage.INSTANCE);
    // The provider must accept the element at the selection start, otherwise the test fails before
    // any handler runs.
    assertTrue(provider.isAvailable(file.findElementAt(start)));
    RefactoringActionHandler handler = parameter ? provider.getIntroduceParameterHandler() : provider.getIntroduceVariableHandler();
    EditorImpl editor = new EditorImpl(project);
    editor.getSelectionModel().setSelection(start, end);
    try {
      // The DataContext carries nothing, so the handler finds the selection only through the
      // editor.
      handler.invoke(project, editor, file, new DataContext() {});
    } catch (CommonRefactoringUtil.RefactoringErrorHintException e) {
      // A refused selection ends here with the hint text, and the tree checks below are skipped.
      return e.getTitle() + ": " + e.getMessage();
    }
    // A new assignment stands as a statement of its own, not inside an expression statement.
    for (JSVarStatement statement : PsiTreeUtil.findChildrenOfType(file, JSVarStatement.class)) {
      assertFalse(statement.getText(), statement.getParent() instanceof JSExpressionStatement);
    }
    return file.getText();
  }

  @Test
  public void introduceVariable() {
    assertEquals("variable = 1 + 2\nalert variable\n", introduce(false, "alert `1 + 2`\n"));
  }

  @Test
  public void introduceParameter() {
    assertEquals("(a, parameter = 1) -> a + parameter\n", introduce(true, "(a) -> a + `1`\n"));
  }

  /** The new assignment goes on its own line before the statement, at the statement's indent. */
  @Test
  public void variableKeepsTheIndentOfItsBlock() {
    assertEquals("f = ->\n  variable = 1 + 2\n  alert variable\n", introduce(false, "f = ->\n  alert `1 + 2`\n"));
    // Inside a block the assignment goes directly above the statement holding the selection, after
    // the sibling x = 1, at two spaces.
    assertEquals("if ok\n  x = 1\n  variable = 3 * 4\n  y = foo(variable)\n", introduce(false, "if ok\n  x = 1\n  y = foo(`3 * 4`)\n"));
    // With two statements on one line, the assignment takes the selected statement's place after
    // "x = 1; " and that statement moves to a new line at the block's indent.
    assertEquals("f = ->\n  x = 1; variable = 2 + 3\n  alert variable\n", introduce(false, "f = ->\n  x = 1; alert `2 + 3`\n"));
  }

  /** Also: white space around the selection is left out. */
  @Test
  public void wholeStatementBecomesTheAssignment() {
    // The selection " a * 2\n" trims to the whole statement, so the statement itself becomes the
    // assignment and no use of the variable is left behind.
    assertEquals("f = ->\n  variable = a * 2\n", introduce(false, "f = ->\n ` a * 2\n`"));
  }

  @Test
  public void parameterGoesToTheInnermostFunctionAndMakesItsList() {
    // A function written without a parameter list gets one holding just the new parameter.
    assertEquals("f = (parameter = 1 + 2) -> parameter\n", introduce(true, "f = -> `1 + 2`\n"));
    assertEquals("(parameter = 1) -> parameter\n", introduce(true, "() -> `1`\n"));
    // Only the innermost function around the selection, (b), gains the parameter; the outer (a)
    // stays as it was.
    assertEquals("(a) -> (b, parameter = 1) -> b + parameter\n", introduce(true, "(a) -> (b) -> b + `1`\n"));
  }

  @Test
  public void cantIntroduceWithoutAnExpressionOrAFunction() {
    // No function surrounds the selection, so Introduce Parameter gives the same refusal as a bad
    // selection.
    assertEquals(CANT, introduce(true, "alert `1 + 2`\n"));
    // "1 +" is not a whole expression.
    assertEquals(CANT, introduce(false, "alert `1 +` 2\n"));
    // The adjacent backticks give start 7 and end 7, an empty selection.
    assertEquals(CANT, introduce(false, "alert 1`` + 2\n"));
  }
}
