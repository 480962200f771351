/*
 * Probes the layout and scope helpers of BaseCoffeeScriptParser through anonymous subclasses. Each
 * subclass's parseRoot steps through tokens, calls the helpers and appends their answers to a log,
 * and the whole log is compared as one string. Probe.run lexes through a PsiBuilderImpl given the
 * plugin's whitespace and comment token sets, so those tokens are skipped and show up only through
 * their effect on the line and indent answers.
 */
package org.bralarex.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import org.bralarex.lang.lexer.CoffeeScriptFlexLexer;
import org.bralarex.lang.lexer.CoffeeScriptTokenSets;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The layout the parser reads from the text (line breaks and indents are whitespace tokens) and its scopes. */
public class BaseCoffeeScriptParserTest {
  /**
   * The subclass supplies parseRoot, and run returns the probe so its log can be read right after
   * parsing.
   */
  private abstract static class Probe extends BaseCoffeeScriptParser {
    final StringBuilder log = new StringBuilder();

    Probe run(String text) {
      parse(CoffeeScriptParserDefinition.FILE_ELEMENT_TYPE, new PsiBuilderImpl(new CoffeeScriptFlexLexer(),
        CoffeeScriptTokenSets.WHITESPACE_TOKEN_SET, CoffeeScriptTokenSets.COMMENTS_TOKEN_SET, text));
      return this;
    }

    void advanceTo(String text) {
      while (!text.equals(getTokenText())) advance();
    }
  }

  @Test
  public void lineBreaksIndentsAndColumnsCountAcrossComments() {
    // Each token: its text, ^ after a line break, then indent:column, + after a space.
    Probe probe = new Probe() {
      @Override
      protected void parseRoot() {
        for (; !eof(); advance()) {
          log.append(getTokenText()).append(isNewLine() ? "^" : "").append(getCurrentIndent()).append(':')
            .append(getOffsetFromCurrentLine()).append(hasSpaceBefore() ? "+ " : " ");
        }
        log.append(isNewLine() ? "^" : "").append(getCurrentIndent());
      }
    }.run("a = 1 # c\n  b ###\n  x ### c\n\tf(g)\n");
    // `b^2:2` comes after a line break at indent 2. `c^2:8` counts as a new line because the block
    // comment spans one, at column 8 of its line. The tab before `f` counts as one column. The
    // final `^0` is the trailing newline at indent 0.
    assertEquals("a^0:0 =0:2+ 10:4+ b^2:2+ c^2:8+ f^1:1+ (1:2 g1:3 )1:4 ^0", probe.log.toString());
  }

  @Test
  public void aRollbackForgetsTheNamesDeclaredSinceItsMark() {
    Probe probe = new Probe() {
      @Override
      protected void parseRoot() {
        startScope();
        log.append(isVariable()).append(getScopeDeep());
        PsiBuilder.Marker tried = mark(true);
        addVariableInCurrentScope("x");
        startScope();
        log.append(isInScope("x")).append(isVariable()).append(getScopeDeep());
        rollback(tried);
        log.append(isInScope("x")).append(getScopeDeep());
        PsiBuilder.Marker kept = mark(true);
        addVariableInCurrentScope("x");
        done(kept, CoffeeScriptElementTypes.VARIABLE);
        log.append(isInScope("x"));
        endScope();
      }
    }.run("x = 1");
    // Trace: true and depth 1 at the start, then x in scope, false and depth 2. The rollback drops
    // both x and the inner scope, giving false and depth 1. An x added under a marker that is then
    // done as VARIABLE stays, giving true.
    assertEquals("true1truefalse2false1true", probe.log.toString());
  }

  @Test
  public void aDotLineContinuesAValueUnlessTheValueSitsInALineScopeOfAnEarlierLine() {
    Probe probe = new Probe() {
      @Override
      protected void parseRoot() {
        advanceTo(".");
        log.append(isAccessor(0)).append(isAccessor(2));
        advanceTo("v");
        startScope();
        advanceTo(".");
        log.append(isAccessor(0)).append(isAccessor(2));
        endScope();
        log.append(isAccessor(2));
        advanceTo("[");
        log.append(isAccessor(0)).append(isIndex());
        advance();
        advanceTo("[");
        log.append(isAccessor(0));
      }
    }.run("p\n  .then -> v\n  .c a[1], b [2]");
    // Trace: at the first dot both checks are true. Inside a scope opened at `v` on an earlier
    // line, the second check turns false and returns to true after endScope. `a[1]` is both
    // accessor and index, while the spaced `b [2]` is not an accessor.
    assertEquals("truetrue" + "truefalse" + "true" + "truetrue" + "false", probe.log.toString());
  }
}
