/*
 * Runs every inspection that plugin.xml registers over text parsed as a .coffee file. The full
 * list of reports is compared, each given as its line number counted from 1 and the tool's ID. A
 * test therefore fails on a missing report and also on an extra one from any tool.
 */
package org.bralarex.codeinsight;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Each inspection as plugin.xml registers it: "line ID" of every problem it reports. */
public class CoffeeScriptInspectionsTest {
  private static List<String> problems(String text) {
    PluginLoader.load();
    PsiFile file = PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
    List<String> result = new ArrayList<>();
    for (LocalInspectionTool tool : PluginLoader.getExtensions(LocalInspectionTool.EP_NAME, LocalInspectionTool.class)) {
      // getLineNumber counts from 0, and the int sum is done before the string concatenation, so a
      // problem on the second line gives "2 ID".
      for (ProblemDescriptor p : tool.checkFile(file)) result.add(p.getLineNumber() + 1 + " " + tool.getID());
    }
    return result;
  }

  @Test
  public void infiniteLoopOnlyWithoutExit() {
    // Of the four loops only the first has no way out: break and return both exit, and `while
    // ready` has a condition that is not the literal true.
    assertEquals(Arrays.asList("1 CoffeeScriptInfiniteLoop"), problems(
      "while true\n  tick()\nwhile true\n  break if done()\nwhile true\n  return 1\nwhile ready\n  tick()\n"));
  }

  @Test
  public void sillyAssignment() {
    assertEquals(Arrays.asList("2 CoffeeScriptSillyAssignment"), problems("a = 1\na = a\nb = a\na += a\n"));
  }

  @Test
  public void switchWithoutElse() {
    assertEquals(Arrays.asList("1 CoffeeScriptSwitchStatementWithNoDefaultBranch"), problems(
      "switch x\n  when 1 then a()\nswitch x\n  when 1 then a()\n  else b()\n"));
  }

  @Test
  public void unusedLocalsButNotResultClassesNorUsesLaterInTheFunction() {
    assertEquals(Arrays.asList("1 CoffeeScriptUnusedLocalSymbols", "2 CoffeeScriptUnusedLocalSymbols",
                               "10 CoffeeScriptUnusedLocalSymbols"), problems(
      "f = (a, b) ->\n  x = 1\n  y = 2\n  a + y\ng = ->\n  class A\nh = ->\n  return class B\nk = ->\n  class C\n  1\n" +
      "m = ->\n  if ok\n    z = 1\n  for q in [1]\n    w = q\n  z + w\n"));
  }

  @Test
  public void eachSuppressedByComment() {
    // Each of the four inspections is silenced by a comment on the line just above its statement,
    // including one indented inside a function body.
    assertEquals(new ArrayList<String>(), problems(
      "# noinspection CoffeeScriptInfiniteLoop\nwhile true\n  tick()\na = 1\n# noinspection CoffeeScriptSillyAssignment\na = a\n" +
      "# noinspection CoffeeScriptSwitchStatementWithNoDefaultBranch\nswitch a\n  when 1 then b()\n" +
      "f = ->\n  # noinspection CoffeeScriptUnusedLocalSymbols\n  x = 1\n  2\n"));
  }

  @Test
  public void suppressionNeedsTheToolsId() {
    assertEquals(Arrays.asList("5 CoffeeScriptSillyAssignment"), problems(
      "a = 1\n# noinspection CoffeeScriptInfiniteLoop, CoffeeScriptSillyAssignment\na = a\n# noinspection CoffeeScriptInfiniteLoop\na = a\n"));
  }
}
