/*
 * Checks which languages the plugin's injectors place into CoffeeScript string literals.
 * injections() parses the text, visits every JSLiteralExpression in tree order and records each
 * injection as the language id, a colon and the injected text. A literal that gets no injection
 * adds nothing, so each expected list holds exactly the injected literals in source order.
 */
package org.bralarex.injection;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What the registered injectors inject into the literals of a file: "language:text" each. */
public class CoffeeScriptInjectionTest {
  private static List<String> injections(String text) {
    PluginLoader.load();
    PsiFile file = PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
    List<String> result = new ArrayList<>();
    for (JSLiteralExpression literal : PsiTreeUtil.findChildrenOfType(file, JSLiteralExpression.class)) {
      // Results are ordered by literal first, then by that literal's own injections.
      for (InjectedLanguageManager.Injection i : InjectedLanguageManager.getInjections(literal)) {
        result.add(i.getLanguage().getID() + ":" + i.getText());
      }
    }
    return result;
  }

  @Test
  public void htmlIntoHeredocWithTagsOnly() {
    List<String> expected = new ArrayList<>();
    // The heredoc's common four-space indent is stripped while `<b>` keeps its two extra spaces.
    // The quoted `"<b>no</b>"` and the tagless heredoc inject nothing.
    expected.add("HTML:<div>\n  <b>hi</b>\n</div>\n");
    assertEquals(expected, injections(
      "a = \"\"\"\n    <div>\n      <b>hi</b>\n    </div>\n    \"\"\"\nb = \"<b>no</b>\"\nc = \"\"\"\n  plain\n  \"\"\"\n"));
  }

  @Test
  public void sqlIntoHeredocWithSelectFrom() {
    List<String> expected = new ArrayList<>();
    expected.add("SQL:SELECT id\nFROM users\n");
    assertEquals(expected, injections("q = '''\n  SELECT id\n  FROM users\n  '''\n"));
  }

  @Test
  public void sqlUpdateAndOneLineHeredocs() {
    List<String> expected = new ArrayList<>();
    // A one-line heredoc injects its whole body, with no trailing newline to strip.
    expected.add("SQL:UPDATE t SET a = 1");
    expected.add("HTML:<p>hi</p>");
    assertEquals(expected, injections("q = '''UPDATE t SET a = 1'''\nh = \"\"\"<p>hi</p>\"\"\"\n"));
  }
}
