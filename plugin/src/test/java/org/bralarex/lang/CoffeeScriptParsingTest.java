/*
 * Checks the parser on a wide sample and on broken input. parse() builds a PSI file, errors()
 * walks the whole AST and turns each PsiErrorElement into line:column: message, and find() returns
 * the first node, in depth-first order, whose element type name and exact text both match. A clean
 * parse must have no errors and must give back the text unchanged. The broken cases pin the
 * position and message of the first error.
 */
package org.bralarex.lang;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.ASTNode;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: CoffeeScript text to a tree, with syntax errors where the parser finds them. */
public class CoffeeScriptParsingTest {
  /**
   * Each line exercises one construct. The node lookups below use text copied from these lines, so
   * editing a line means editing the matching lookup.
   */
  private static final String SAMPLE =
    "###\nBlock comment\n###\n" +
    "class Animal extends Base\n" +
    "  constructor: (@name, age = 1) ->\n    super(name)\n" +
    "  move: (meters = 5, rest...) => alert @name + \" moved #{meters}m.\" # line comment\n" +
    "square = (x) -> x * x\n" +
    "if ready then go() else stop()\n" +
    "unless done\n  work()\nelse\n  rest()\n" +
    "launch() if ignition is on\n" +
    "while supply > demand\n  buy()\n" +
    "until finished then step()\n" +
    "loop\n  break if tick()\n" +
    "for food in ['toast', 'wine'] when food isnt 'wine'\n  eat food\n" +
    "for own key, value of object\n  console.log key, value\n" +
    "evens = (x for x in [0..10] by 2)\n" +
    "switch day\n  when \"Mon\" then go work\n  when \"Tue\", \"Wed\"\n    go relax\n  else go home\n" +
    "try\n  risky()\ncatch error\n  print error\nfinally\n  cleanUp()\n" +
    "try parse() catch e then log e\n" +
    "kids =\n  brother:\n    name: \"Max\"\n  sister: {name: \"Ida\", age: 9}\n" +
    "config {debug: yes}, level: 2\n" +
    "$('.item').on 'click', (e) -> e.preventDefault()\n" +
    "middle = numbers[1...-1]\n" +
    "zip = lottery.drawWinner?().address?.zipcode ? 0\n" +
    "speed or= 15\n" +
    "html = \"\"\"\n  <div class=\"#{cls}\">text</div>\n  \"\"\"\n" +
    "pattern = /^[a-z\\/]+\\d*$/i\n" +
    "ratio = total / count / 2\n" +
    "heregex = ///\n  ^(\\d{3}) # area\n  #{sep}\n///g\n" +
    "hi = `function() { return 1; }`\n" +
    "promise\n  .then (v) -> v + 1\n  .catch (e) -> e\n";

  private static PsiFile parse(String text) {
    PluginLoader.load();
    return PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
  }

  /** Each error as line:column: message. */
  private static List<String> errors(PsiFile file) {
    List<String> result = new ArrayList<String>();
    collectErrors(file.getNode(), file.getText(), result);
    return result;
  }

  private static void collectErrors(ASTNode node, String text, List<String> result) {
    if (node.getPsi() instanceof PsiErrorElement) {
      int offset = node.getStartOffset();
      String before = text.substring(0, offset);
      result.add(before.split("\n", -1).length + ":" + (offset - before.lastIndexOf('\n')) + ": " +
                 ((PsiErrorElement)node.getPsi()).getErrorDescription());
    }
    // Children of every node are visited, including error elements, so nested errors are reported
    // too.
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      collectErrors(child, text, result);
    }
  }

  private static ASTNode find(ASTNode node, String type, String text) {
    // Compares the element type's toString with the given name and the node's full text, and
    // returns the first match in pre-order.
    if (node.getElementType().toString().equals(type) && node.getText().equals(text)) return node;
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      ASTNode found = find(child, type, text);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void ordinaryCoffeeScriptGivesAFullTreeWithoutErrors() {
    PsiFile file = parse(SAMPLE);
    assertEquals(new ArrayList<String>(), errors(file));
    // The tree must cover every character of the input, comments and whitespace included.
    assertEquals(SAMPLE, file.getText());
    ASTNode root = file.getNode();
    // A postfix if wraps its statement; interpolation holds parsed code; the chain's lines
    // continue `promise`, not the `1` that ends the line before.
    assertTrue(find(root, "IF_STATEMENT", "launch() if ignition is on") != null);
    assertTrue(find(root, "BINARY_EXPRESSION", "@name + \" moved #{meters}m.\"") != null);
    assertTrue(find(root, "REFERENCE_EXPRESSION", "meters") != null);
    assertTrue(find(root, "BINARY_EXPRESSION", "v + 1") != null);
    // The reference spans from `promise` through `.catch`, which shows the indented dot lines
    // chain onto `promise`.
    assertTrue(find(root, "REFERENCE_EXPRESSION", "promise\n  .then (v) -> v + 1\n  .catch") != null);
    // A heredoc literal's first child is its HEREDOC_START token.
    assertEquals("HEREDOC_START", find(root, "LITERAL_EXPRESSION", "\"\"\"\n  <div class=\"#{cls}\">text</div>\n  \"\"\"")
      .getFirstChildNode().getElementType().toString());
    assertTrue(find(root, "BINARY_EXPRESSION", "total / count / 2") != null);
  }

  @Test
  public void brokenCodeGetsTheParsersErrorWhereItGoesWrong() {
    // The unclosed call is reported at 3:1, the end of the input, where RPAR was expected but no
    // token remained.
    assertEquals("3:1: Expect tokenType: RPAR, but got: null", errors(parse("x = f(1, 2\ny = 3\n")).get(0));
    assertEquals("2:1: Reserved word", errors(parse("a = 1\ncase = 5\n")).get(0));
    assertEquals("2:1: Unexpected token", errors(parse("a = 1\nelse\n  b()\n")).get(0));
  }
}
