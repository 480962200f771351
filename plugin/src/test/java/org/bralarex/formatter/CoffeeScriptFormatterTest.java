/*
 * Runs the CoffeeScript formatter end to end. Each test parses text into a PSI file under a fresh
 * mock project, then asks FormatterEngine either to reformat the whole file or for the indent a
 * new line gets at a caret. The result is compared with the exact expected text or column. Common
 * flags are set directly on a new CodeStyleSettings, and CoffeeScript-only flags are reached
 * through custom(), so each test's options stay within that test.
 */
package org.bralarex.formatter;

import com.intellij.formatting.FormatterEngine;
import com.intellij.ide.plugins.PluginLoader;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Formatting and Enter through CoffeeScriptBlock and CoffeeScriptSpacingProcessor, as plugin.xml registers them. */
public class CoffeeScriptFormatterTest {
  /**
   * The plugin is loaded before every parse, so any single test can run on its own.
   */
  private static PsiFile parse(String text) {
    PluginLoader.load();
    return PsiFileFactory.getInstance(new MockProject()).createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, text);
  }

  private static String format(String text, CodeStyleSettings settings) {
    return FormatterEngine.format(parse(text), settings);
  }

  private static String format(String text) {
    return format(text, new CodeStyleSettings());
  }

  /** The indent Enter gives a new line at the caret, marked `|`. */
  private static int enter(String textWithCaret) {
    // The offset of the first `|` serves both as the cut point for the marker and as the caret
    // passed on. For "if x|" the offset is 4, the parsed text is "if x", and the expected indent
    // is 2. A text without `|` gives -1, which makes substring throw.
    int offset = textWithCaret.indexOf('|');
    return FormatterEngine.getEnterIndent(parse(textWithCaret.substring(0, offset) + textWithCaret.substring(offset + 1)), offset,
                                          new CodeStyleSettings());
  }

  /**
   * Returns the CoffeeScript settings held inside this settings object, so flags set on it take
   * effect when the same object is passed to format.
   */
  private static CoffeeScriptCodeStyleSettings custom(CodeStyleSettings settings) {
    return settings.getCustomSettings(CoffeeScriptCodeStyleSettings.class);
  }

  @Test
  public void formatsAFile() {
    // Indents of four and more spaces collapse to two per nesting level, and `x>1` gains spaces
    // around the relational operator by default.
    assertEquals("class A\n  m: (x) ->\n    if x > 1\n      y(x)\n",
                 format("class A\n    m: (x) ->\n          if x>1\n                y(x)\n"));
  }

  @Test
  public void enterAfterIf() {
    assertEquals(2, enter("if x|"));
  }

  @Test
  public void emptyBracketsAndBracesLoseInnerSpaces() {
    // By default empty brackets and braces lose their inner spaces while `[ 1 ]` is left as it
    // was. With both flags on, `[1]` and `{a: 1}` gain inner spaces, yet the empty pairs still
    // collapse.
    assertEquals("x = []\ny = {}\nz = [ 1 ]\n", format("x = [ ]\ny = {  }\nz = [ 1 ]\n"));
    CodeStyleSettings settings = new CodeStyleSettings();
    settings.SPACE_WITHIN_ARRAY_INITIALIZER_BRACES = true;
    custom(settings).SPACE_WITHIN_OBJECT_BRACES = true;
    assertEquals("x = []\ny = {}\nz = [ 1 ]\nw = { a: 1 }\n", format("x = [ ]\ny = { }\nz = [1]\nw = {a: 1}\n", settings));
  }

  @Test
  public void rangeAndIndexBracketsBySetting() {
    CodeStyleSettings settings = new CodeStyleSettings();
    custom(settings).SPACE_WITHIN_RANGE_BRACKETS = true;
    custom(settings).SPACE_WITHIN_INDEX_BRACKETS = true;
    // Range brackets and index brackets each follow their own custom flag, independently of the
    // array initializer setting.
    assertEquals("r = [ 1..2 ]\ni = a[ 0 ]\n", format("r = [1..2]\ni = a[0]\n", settings));
  }

  @Test
  public void callKeepsTheGapBeforeParenthesesItFound() {
    // Both `f (a)` and `f(a)` keep the gap they had, the implicit call `f   a` shrinks to one
    // space, and `a ,b` is rewritten as `a, b`.
    assertEquals("f (a)\nf(a)\nf a\ng(a, b)\n", format("f (a)\nf(a)\nf   a\ng(a ,b)\n"));
  }

  @Test
  public void notIsAlwaysSpacedAndOperatorsByFamily() {
    // `not` is spaced even before a parenthesis, while `!` and unary `-` lose the space after
    // them. Switching relational spacing off removes the spaces around `<` but still spaces `not
    // in`, which belongs to another family.
    assertEquals("a = not (b)\nc = !d\ne = -f\ng = a + b * c\n", format("a = not(b)\nc = !  d\ne = -  f\ng = a+b*c\n"));
    CodeStyleSettings settings = new CodeStyleSettings();
    settings.SPACE_AROUND_RELATIONAL_OPERATORS = false;
    assertEquals("e = (x) not in y\nf = a<b\n", format("e = (x)not in y\nf = a < b\n", settings));
  }

  @Test
  public void propertyColons() {
    // By default there is no space before a property colon and one after it. The second half flips
    // both flags.
    assertEquals("o = {a: 1, b: 2}\n", format("o = {a : 1, b:2}\n"));
    CodeStyleSettings settings = new CodeStyleSettings();
    custom(settings).SPACE_BEFORE_PROPERTY_COLON = true;
    custom(settings).SPACE_AFTER_PROPERTY_COLON = false;
    assertEquals("o = {a :1, b :2}\n", format("o = {a: 1, b:2}\n", settings));
  }

  @Test
  public void implicitObjectsStartOnTheNextLine() {
    // An implicit object after `=` moves to the next line at one level deeper, and the nested `a:
    // b: 1` splits onto two lines. A braced object stays inline.
    assertEquals("obj =\n  a: 1\nx =\n  a:\n    b: 1\nbraced = {a: 1}\n", format("obj = a: 1\nx =\n  a: b: 1\nbraced = {a: 1}\n"));
  }

  @Test
  public void ifThenElseStaysOnOneLine() {
    // A one-line if/then/else stays on one line with only its extra spaces removed, while the
    // block form is reindented.
    assertEquals("if c then a else b\nif c\n  a\nelse\n  b\n", format("if c then a   else b\nif c\n    a\nelse\n    b\n"));
  }

  @Test
  public void oneLineFunctionBodyBySetting() {
    // By default a one-line function body is moved onto its own line, one level in.
    assertEquals("f = ->\n  x\n", format("f = -> x\n"));
    CodeStyleSettings settings = new CodeStyleSettings();
    // With the flag on, an existing one-line body is kept, but a body already on the next line is
    // not joined up.
    settings.KEEP_SIMPLE_METHODS_IN_ONE_LINE = true;
    assertEquals("f = -> x\ng = ->\n  y\n", format("f = -> x\ng = ->\n   y\n", settings));
  }

  @Test
  public void functionBodyAlignedWithTheFunctionBySetting() {
    CodeStyleSettings settings = new CodeStyleSettings();
    custom(settings).ALIGN_FUNCTION_BODY = true;
    // The body lands at column 10, the length of `x = foo ->`. Enter at offset 10, right after
    // `->`, gives that same indent.
    assertEquals("x = foo ->\n          body()\n", format("x = foo ->\n  body()\n", settings));
    assertEquals(10, FormatterEngine.getEnterIndent(parse("x = foo ->\n"), 10, settings));
  }

  @Test
  public void nestedIndentation() {
    // Every nesting here (class, method, nested function, implicit object, array, switch,
    // callback, chained `.b`/`.d` lines and a value after `=`) comes out two spaces deeper than
    // its parent. The closing `]` returns to column 0.
    assertEquals(
      "class B extends A\n  m: ->\n    inner = ->\n      42\n    inner\n" +
      "config =\n  server:\n    host: \"h\"\n    port: 80\n" +
      "items = [\n  1\n  {\n    a: 2\n  }\n]\n" +
      "switch x\n  when 1 then one()\n  else\n    other()\n" +
      "foo 1, ->\n  bar()\n$(a)\n  .b(c)\n  .d()\n" +
      "h =\n  5\n",
      format(
        "class B extends A\n      m: ->\n         inner = ->\n              42\n         inner\n" +
        "config =\n    server:\n          host: \"h\"\n          port: 80\n" +
        "items = [\n    1\n    {\n          a: 2\n    }\n  ]\n" +
        "switch x\n    when 1 then one()\n    else\n        other()\n" +
        "foo 1, ->\n      bar()\n$(a)\n      .b(c)\n .d()\n" +
        "h =\n      5\n"));
  }

  @Test
  public void blankLinesKeptUpToTheSetting() {
    // Four blank lines come out as two, the default limit on kept blank lines.
    assertEquals("a = 1\n\n\nb = 2\n", format("a = 1\n\n\n\n\nb = 2\n"));
  }

  @Test
  public void heredocsAndBlockCommentsLeftAsTheyAre() {
    String text = "f = ->\n  html = \"\"\"\n      <div>\n    x</div>\n  \"\"\"\n  ###\n     note\n  ###\n  html\n";
    // Heredoc content and block comment lines keep their own indentation, so the text must come
    // back unchanged.
    assertEquals(text, format(text));
  }

  @Test
  public void enterIndents() {
    // Block openers give 2. A postfix `y if x` gives 0. `if x` inside a body at indent 2 gives 4.
    // A plain line keeps its own indent, and an open call argument list continues at 2.
    assertEquals(2, enter("f = ->|"));
    assertEquals(2, enter("class A|"));
    assertEquals(2, enter("x =|"));
    assertEquals(2, enter("x = {|\n  a: 1\n}"));
    assertEquals(2, enter("x = {\n  a: 1|\n}"));
    assertEquals(0, enter("y if x|"));
    assertEquals(4, enter("f = ->\n  if x|"));
    assertEquals(2, enter("f = ->\n  a()|"));
    assertEquals(0, enter("f = ->\n  a()\nb()|"));
    assertEquals(2, enter("foo(a,|"));
    assertEquals(2, enter("for x in xs|"));
    assertEquals(2, enter("x = [\n  1|\n]"));
  }

  @Test
  public void enterInAHeredocLinesUpWithIt() {
    // The caret sits at offset 10, right after the opening `"""`. The expected 7 is the column
    // where that `"""` starts.
    assertEquals(7, enter("html = \"\"\"|\n  a\n\"\"\""));
  }
}
