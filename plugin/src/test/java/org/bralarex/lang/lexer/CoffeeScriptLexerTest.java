package org.bralarex.lang.lexer;

import com.intellij.psi.tree.IElementType;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The lexer's rules that the parser and the heredoc, regex and comment features rest on. */
public class CoffeeScriptLexerTest {
  /** The tokens from offset start, whitespace left out, as `TYPE text` separated by `|`. */
  private static String lex(String text, int start) {
    CoffeeScriptFlexLexer lexer = new CoffeeScriptFlexLexer();
    lexer.start(text, start, text.length(), 0);
    StringBuilder result = new StringBuilder();
    int offset = start;
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      assertEquals("tokens must follow each other", offset, lexer.getTokenStart());
      offset = lexer.getTokenEnd();
      if (type == CoffeeScriptTokenTypes.WHITE_SPACE) continue;
      result.append(result.length() > 0 ? "|" : "").append(type).append(' ').append(text, lexer.getTokenStart(), offset);
    }
    assertEquals("every character is in a token", text.length(), offset);
    return result.toString();
  }

  private static String lex(String text) {
    return lex(text, 0);
  }

  @Test
  public void interpolationLexesCodeUpToItsOwnClosingBrace() {
    assertEquals("STRING_LITERAL \"|STRING a|INTERPOLATION_START #{|LBRACE {|IDENTIFIER b|COLON :|NUMBER 1|RBRACE }|" +
                 "DOT .|IDENTIFIER b|INTERPOLATION_END }|ESCAPE_SEQUENCE \\\"|STRING_LITERAL \"",
                 lex("\"a#{ {b: 1}.b }\\\"\""));
    assertEquals("STRING_LITERAL '|STRING #{x}|STRING_LITERAL '", lex("'#{x}'"));
    // Restarted with state 0 inside a string: still total, in top-level terms.
    assertEquals("IDENTIFIER b|RBRACE }|STRING_LITERAL \"|STRING  c|STRING_LITERAL \"", lex("\"a #{b}\" c\"", 5));
  }

  @Test
  public void heredocsAreOneLiteralOfStartTextAndEnd() {
    assertEquals("HEREDOC_START '''|HEREDOC \n  a \"b\" #{c}\n|HEREDOC_END '''", lex("'''\n  a \"b\" #{c}\n'''"));
    assertEquals("HEREDOC_START \"\"\"|HEREDOC \n  <p>|INTERPOLATION_START #{|IDENTIFIER x|INTERPOLATION_END }|" +
                 "HEREDOC </p>\n|HEREDOC_END \"\"\"", lex("\"\"\"\n  <p>#{x}</p>\n\"\"\""));
  }

  @Test
  public void slashIsARegexOnlyWhereAValueMayStart() {
    assertEquals("IDENTIFIER a|DIV /|IDENTIFIER b|DIV /|NUMBER 2", lex("a / b / 2"));
    assertEquals("RPAR )|DIV /|IDENTIFIER x|DIV /|IDENTIFIER y", lex(")/x/y"));
    assertEquals("NUMBER 4|DIV /|NUMBER 2|DIV /|NUMBER 1", lex("4 /2/ 1"));
    // After a spaced name a regex may start (an implicit call), if it closes on the line.
    assertEquals("IDENTIFIER f|REGEX_START /|REGEX x|REGEX_END /|REGEX_FLAG g", lex("f /x/g"));
    assertEquals("IDENTIFIER a|DIV /|IDENTIFIER b", lex("a /b"));
    assertEquals("LPAR (|REGEX_START /|REGEX_BRACKET_START [|REGEX /(|REGEX_BRACKET_END ]|ESCAPE_SEQUENCE \\/|" +
                 "REGEX_PARENTHESIS_START (|REGEX a|REGEX_PARENTHESIS_END )|REGEX_BRACE_START {|REGEX 2|REGEX_BRACE_END }|" +
                 "REGEX_END /|COMMA ,", lex("(/[/(]\\/(a){2}/,"));
    assertEquals("IDENTIFIER a|FLOOR_DIV //|IDENTIFIER b|DIV_EQ /=|NUMBER 2", lex("a // b /= 2"));
  }

  @Test
  public void heregexRunsToTripleSlashWithInterpolationAndComments() {
    assertEquals("HEREGEX_START ///|HEREGEX \n  ^ |ESCAPE_SEQUENCE \\d|HEREGEX + # a (comment\n  |" +
                 "INTERPOLATION_START #{|IDENTIFIER x|INTERPOLATION_END }|HEREGEX \n|HEREGEX_END ///|REGEX_FLAG gi",
                 lex("///\n  ^ \\d+ # a (comment\n  #{x}\n///gi"));
  }

  @Test
  public void commentsAndEmbeddedJavaScript() {
    assertEquals("BLOCK_COMMENT ###\n# x\n###|IDENTIFIER a|END_OF_LINE_COMMENT #### not a block",
                 lex("###\n# x\n###\na #### not a block"));
    assertEquals("JAVASCRIPT_LITERAL `|EMBEDDED_CONTENT var s = '\\`';|JAVASCRIPT_LITERAL `|IDENTIFIER x",
                 lex("`var s = '\\`';` x"));
  }

  @Test
  public void wordsKeywordsAndOperators() {
    assertEquals("EXCL not|IDENTIFIER a|EQEQ is|BOOL yes|AND and|IDENTIFIER b|NE isnt|BOOL null|OR_EQ or=|IDENTIFIER c",
                 lex("not a is yes and b isnt null or= c"));
    // A keyword after `.` or a close `@`, and as an object key, is a name.
    assertEquals("IDENTIFIER a|DOT .|IDENTIFIER class|THIS @|IDENTIFIER for|LBRACE {|IDENTIFIER if|COLON :|NUMBER 1|RBRACE }",
                 lex("a.class @for {if : 1}"));
    assertEquals("NUMBER 1|RANGE ..|NUMBER 2|SPLAT ...|NUMBER 0x1F|FUNCTION ->|FUNCTION_BIND =>|IDENTIFIER a|EXIST ?|" +
                 "DOT .|IDENTIFIER b|PROTOTYPE ::|EXIST_EQ ?=|NUMBER 1.5e3|BAD_CHARACTER \u0001",
                 lex("1..2...0x1F -> => a?.b:: ?= 1.5e3\u0001"));
  }
}
