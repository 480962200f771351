/*
 * Checks the PSI classes that CoffeeScript nodes turn into and how they behave under edits. The
 * first test parses one sample containing every construct. collect() walks its AST and asserts
 * that each node whose type is in the expected map yields PSI of the mapped class, and every
 * mapped type must be met at least once. first() returns the first element of a class, optionally
 * with exact text. The remaining tests cover class names and text-preserving replace and insert.
 */
package org.bralarex.lang.psi;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.*;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.lang.parser.CoffeeScriptElementTypes;
import org.bralarex.lang.psi.impl.CoffeeScriptClassImpl;
import org.bralarex.lang.psi.impl.CoffeeScriptLocalVariableImpl;
import org.bralarex.lang.psi.impl.CsForStatementImpl;
import org.bralarex.lang.psi.impl.CsRangeImpl;
import org.junit.Test;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

/** The PSI that parsed CoffeeScript gets, which the refactorings, inspections and injectors rest on. */
public class CoffeeScriptPsiTest {
  private static PsiFile parse(String text) {
    PluginLoader.load();
    return PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
  }

  /**
   * A null text matches any element. When nothing matches, an AssertionError naming the class and
   * the root text is thrown, so a missing element reads as a test failure.
   */
  private static <T extends PsiElement> T first(PsiElement root, Class<T> aClass, String text) {
    for (T element : PsiTreeUtil.findChildrenOfType(root, aClass)) {
      if (text == null || element.getText().equals(text)) return element;
    }
    throw new AssertionError("no " + aClass.getSimpleName() + " " + text + " in " + root.getText());
  }

  /**
   * Nodes of unmapped types are only descended into. Mapped types are checked and recorded, and
   * their children are still walked.
   */
  private static void collect(ASTNode node, Map<IElementType, Class<?>> expected, Set<IElementType> seen) {
    Class<?> aClass = expected.get(node.getElementType());
    if (aClass != null) {
      assertTrue(node.getElementType() + " gave " + node.getPsi(), aClass.isInstance(node.getPsi()));
      seen.add(node.getElementType());
    }
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) collect(child, expected, seen);
  }

  @Test
  public void eachKindOfNodeGetsThePsiTheFeaturesLookFor() {
    PsiFile file = parse("square = (x, y = 2) -> x * y\n" +
                         "class Animal extends Base\n  move: (meters) ->\n    alert @name + \" moved\"\n" +
                         "for i in [1..3]\n  console.log i\n" +
                         "switch day\n  when \"Mon\" then go work\n  else go relax\n" +
                         "obj = {a: 1, b: 2}\n" +
                         "f = ->\n  local = 5\n  local\n" +
                         "a.b = 1\n" +
                         "while x\n  x--\n" +
                         "if a then b\n");
    assertTrue(file instanceof JSFile);
    Map<IElementType, Class<?>> expected = new LinkedHashMap<>();
    expected.put(CoffeeScriptElementTypes.FUNCTION_EXPRESSION, JSFunctionExpression.class);
    expected.put(CoffeeScriptElementTypes.EXPRESSION_STATEMENT, JSExpressionStatement.class);
    expected.put(CoffeeScriptElementTypes.INDENT_BLOCK, JSBlockStatement.class);
    expected.put(CoffeeScriptElementTypes.VAR_STATEMENT, JSVarStatement.class);
    expected.put(CoffeeScriptElementTypes.VARIABLE, JSVariable.class);
    expected.put(CoffeeScriptElementTypes.LOCAL_VARIABLE, CoffeeScriptLocalVariableImpl.class);
    expected.put(JSElementTypes.FORMAL_PARAMETER, JSParameter.class);
    expected.put(JSStubElementTypes.PARAMETER_LIST, JSParameterList.class);
    expected.put(CoffeeScriptElementTypes.REFERENCED_EXPRESSION, JSReferenceExpression.class);
    // A literal only needs to be an injection host here. A later assertion checks that the `"Mon"`
    // host is also a JSLiteralExpression.
    expected.put(CoffeeScriptElementTypes.LITERAL_EXPRESSION, PsiLanguageInjectionHost.class);
    expected.put(CoffeeScriptElementTypes.OBJECT, JSObjectLiteralExpression.class);
    expected.put(CoffeeScriptElementTypes.PROPERTY, JSProperty.class);
    expected.put(CoffeeScriptElementTypes.CASE_CLAUSE, JSCaseClause.class);
    expected.put(CoffeeScriptElementTypes.SWITCH_STATEMENT, JSSwitchStatement.class);
    expected.put(CoffeeScriptElementTypes.IF_STATEMENT, JSIfStatement.class);
    expected.put(CoffeeScriptElementTypes.WHILE_STATEMENT, JSWhileStatement.class);
    expected.put(CoffeeScriptElementTypes.ASSIGN_EXPRESSION, JSAssignmentExpression.class);
    expected.put(CoffeeScriptElementTypes.DEFINITION_EXPRESSION, JSDefinitionExpression.class);
    expected.put(CoffeeScriptElementTypes.FOR_STATEMENT, CsForStatementImpl.class);
    expected.put(CoffeeScriptElementTypes.RANGE, CsRangeImpl.class);
    expected.put(CoffeeScriptElementTypes.CLASS, CoffeeScriptClassImpl.class);
    Set<IElementType> seen = new HashSet<>();
    collect(file.getNode(), expected, seen);
    // Set equality ignores order, so every mapped type must appear in the sample regardless of
    // where it appears.
    assertEquals(expected.keySet(), seen);
    assertTrue(first(file, PsiLanguageInjectionHost.class, "\"Mon\"") instanceof JSLiteralExpression);
    assertTrue(first(file, CsRangeImpl.class, null) instanceof JSExpression);
  }

  @Test
  public void aClassIsNamedByItsLastNameBeforeItsBody() {
    // The name is the last segment before the body: `A.Animal` gives Animal and `@Foo` gives Foo.
    assertEquals("Animal", first(parse("class A.Animal extends Base\n  move: -> 1\n"), CoffeeScriptClassImpl.class, null).getName());
    assertEquals("Foo", first(parse("class @Foo extends Bar\n"), CoffeeScriptClassImpl.class, null).getName());
  }

  @Test
  public void replaceAndStatementInsertionKeepTheText() {
    PsiFile file = parse("r = [1..3]\nf r\n");
    PsiFile other = parse("z = 1\n[4..5]\n");
    JSExpression range = first(file, CsRangeImpl.class, null);
    // replace returns the element now in the file, which must be a range. Only the range text
    // changes.
    JSExpression put = range.replace(first(other, CsRangeImpl.class, null));
    assertTrue(put instanceof CsRangeImpl);
    assertEquals("r = [4..5]\nf r\n", file.getText());

    PsiElement anchor = first(file, JSVarStatement.class, null);
    // The donor var statement goes in as a direct child of the file, ahead of `r = [4..5]`.
    PsiElement added = file.addBefore(first(other, JSVarStatement.class, null), anchor);
    assertTrue(added instanceof JSVarStatement);
    assertSame(file, added.getParent());
    // A newline is inserted separately before the anchor, so the new statement and the anchor end
    // up on separate lines.
    file.addBefore(PsiParserFacade.SERVICE.getInstance(file.getProject()).createWhiteSpaceFromText("\n"), anchor);
    assertEquals("z = 1\nr = [4..5]\nf r\n", file.getText());
    // Both edits must leave the donor file's text as it was.
    assertEquals("z = 1\n[4..5]\n", other.getText());
    assertEquals("z", ((JSVarStatement)added).getVariables()[0].getName());
  }
}
