/*
 * Checks the pieces the plugin adds to the JavaScript support, each looked up the way the host
 * finds it: the inherited-languages provider for the CoffeeScript language, the element
 * manipulator registered for the heregex PSI class, and the icon providers list. all() parses text
 * and returns every element of a class in tree order, so get(0) and get(1) select by position in
 * the source.
 */
package org.bralarex.psi;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSIconProvider;
import com.intellij.lang.javascript.psi.manipulators.JSAbstractElementManipulator;
import com.intellij.mock.MockProject;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.bralarex.CoffeeScriptIcons;
import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.lang.psi.impl.CoffeeScriptHeregexImpl;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** The JavaScript dialect parts plugin.xml registers, reached as the host reaches them. */
public class CoffeeScriptDialectTest {
  private static PsiFile parse(String text) {
    PluginLoader.load();
    return PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
  }

  private static <T extends PsiElement> List<T> all(String text, Class<T> c) {
    return PsiTreeUtil.findChildrenOfType(parse(text), c);
  }

  @Test
  public void configurableProviderAnswers() {
    JSInheritedLanguagesConfigurableProvider p = JSInheritedLanguagesHelper.getProvider(CoffeeScriptLanguage.INSTANCE);
    List<JSObjectLiteralExpression> objects = all("o = {a: 1, b: 2}\ne = {}\n", JSObjectLiteralExpression.class);
    // The placeholder is the first property's text followed by `...`. An empty object gives just
    // `...`.
    assertEquals("a: 1...", p.getObjectPlaceholderText(objects.get(0)));
    assertEquals("...", p.getObjectPlaceholderText(objects.get(1)));
    List<JSLiteralExpression> literals = all("s = \"\"\"\n  hi\n  \"\"\"\nt = \"hi\"\n", JSLiteralExpression.class);
    // The heredoc counts as multiline and the quoted string does not.
    assertTrue(p.isMultilineLiteral(literals.get(0)));
    assertFalse(p.isMultilineLiteral(literals.get(1)));
    // The content goes between triple quotes, each quote on its own line.
    assertEquals("\"\"\"\na\nb\n\"\"\"", p.getMultilineLiteralContent("a\nb"));
    assertTrue(p.containsSplat(all("f(a...)\n", JSArgumentList.class).get(0)));
    assertFalse(p.containsSplat(all("f(a)\n", JSArgumentList.class).get(0)));
    // An `@name` parameter counts as destructuring, while a plain name does not.
    assertTrue(p.isDestructingParameter(all("g = (@name) -> 1\n", JSParameter.class).get(0)));
    assertFalse(p.isDestructingParameter(all("g = (name) -> 1\n", JSParameter.class).get(0)));
    PsiFile file = parse("x = 1\n");
    // Created against the file's first child as context, the expression is parsed as CoffeeScript
    // and keeps its text.
    PsiElement expression = JSInheritedLanguagesHelper.createExpressionFromText("a + b", file.getFirstChild());
    assertEquals("a + b", expression.getText());
    assertEquals(CoffeeScriptLanguage.INSTANCE, JSInheritedLanguagesHelper.getLanguage(expression));
    // trim drops any surrounding whitespace the created statement carries, so only the statement
    // text is compared.
    assertEquals("y = 2", JSInheritedLanguagesHelper.createStatementFromText("y = 2", file.getFirstChild()).getText().trim());
  }

  @Test
  public void heregexEditReplacesItInTheFile() {
    PsiFile file = parse("r = ///ab+c///g\n");
    CoffeeScriptHeregexImpl heregex = PsiTreeUtil.findChildrenOfType(file, CoffeeScriptHeregexImpl.class).get(0);
    @SuppressWarnings("unchecked")
    JSAbstractElementManipulator<CoffeeScriptHeregexImpl> manipulator = (JSAbstractElementManipulator<CoffeeScriptHeregexImpl>)
      PluginLoader.forClass(JSAbstractElementManipulator.EP_NAME, heregex.getClass());
    // In `///ab+c///g` the range 3 to 7 covers `ab+c`, which becomes `x|y`. The delimiters and the
    // `g` flag stay, and the file text updates.
    PsiElement edited = manipulator.handleContentChange(heregex, new TextRange(3, 7), "x|y");
    assertTrue(edited instanceof CoffeeScriptHeregexImpl);
    assertEquals("r = ///x|y///g\n", file.getText());
  }

  @Test
  public void iconsFromPlaceholderImages() {
    List<JSIconProvider> providers = JSIconProvider.getProviders();
    // Exactly one icon provider must exist. Its icons must be the very CoffeeScriptIcons
    // instances, and the width check shows the class image actually loaded.
    assertEquals(1, providers.size());
    assertSame(CoffeeScriptIcons.CLASS, providers.get(0).getClassIcon());
    assertSame(CoffeeScriptIcons.INTERFACE, providers.get(0).getInterfaceIcon());
    assertTrue(providers.get(0).getClassIcon().getIconWidth() > 0);
  }
}
