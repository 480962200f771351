package org.bralarex.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.bralarex.lang.lexer.CoffeeScriptTokenTypes.*;

/**
 * A hand-written lexer for CoffeeScript 1.x. It lexes the whole range when started and then hands
 * out the tokens. Line breaks and indentation are part of WHITE_SPACE (the parser measures them
 * from the text). Strings, heredocs and heregexes are split into their delimiters, text, escape
 * sequences and #{...} interpolations, whose code is lexed as usual. The state is 0 in top-level
 * code and the nesting depth inside strings and interpolations; the lexer may be started at any
 * offset with state 0, and every character ends up in some token (BAD_CHARACTER for the rest).
 */
public class CoffeeScriptFlexLexer extends Lexer {
  private static final Map<String, IElementType> KEYWORDS = new HashMap<String, IElementType>();

  static {
    String[] words = {"if", "unless", "else", "then", "for", "own", "in", "of", "by", "when", "while", "until",
      "loop", "switch", "try", "catch", "finally", "throw", "return", "break", "continue", "debugger", "class",
      "extends", "super", "this", "new", "delete", "typeof", "instanceof", "do", "not", "and", "or", "is", "isnt",
      "true", "false", "yes", "no", "on", "off", "null", "undefined"};
    IElementType[] types = {IF, UNLESS, ELSE, THEN, FOR, OWN, IN_KEYWORD, OF, BY, WHEN, WHILE, UNTIL,
      LOOP, SWITCH, TRY, CATCH, FINALLY, THROW, RETURN, BREAK, CONTINUE, DEBUGGER, CLASS,
      EXTENDS, SUPER, THIS, NEW_KEYWORD, DELETE, TYPEOF, INSTANCEOF, DO_KEYWORD, EXCL, AND, OR, EQEQ, NE,
      BOOL, BOOL, BOOL, BOOL, BOOL, BOOL, BOOL, BOOL};
    for (int i = 0; i < words.length; i++) {
      KEYWORDS.put(words[i], types[i]);
    }
  }

  /** Operators, longest first where one is the prefix of another. */
  private static final String[] OPERATORS = {">>>=", "...", "**=", "//=", "%%=", "<<=", ">>=", ">>>", "&&=", "||=",
    "->", "=>", "..", "::", "?=", "==", "!=", "<=", ">=", "<<", ">>", "**", "//", "%%", "+=", "-=", "*=", "/=",
    "%=", "&=", "|=", "^=", "&&", "||", "++", "--",
    "(", ")", "[", "]", "{", "}", ",", ";", ".", ":", "?", "=", "!", "<", ">", "+", "-", "*", "/", "%",
    "&", "|", "^", "~", "@"};
  private static final IElementType[] OPERATOR_TYPES = {USHIFT_RIGHT_EQ, SPLAT, POW_EQ, FLOOR_DIV_EQ, MATH_MOD_EQ,
    SHIFT_LEFT_EQ, SHIFT_RIGHT_EQ, USHIFT_RIGHT, AND_EQ, OR_EQ,
    FUNCTION, FUNCTION_BIND, RANGE, PROTOTYPE, EXIST_EQ, EQEQ, NE, LE, GE, SHIFT_LEFT, SHIFT_RIGHT, POW, FLOOR_DIV,
    MATH_MOD, PLUS_EQ, MINUS_EQ, MULT_EQ, DIV_EQ,
    MOD_EQ, BIT_AND_EQ, BIT_OR_EQ, BIT_XOR_EQ, AND, OR, PLUS_PLUS, MINUS_MINUS,
    PARENTHESIS_START, PARENTHESIS_END, BRACKET_START, BRACKET_END, BRACE_START, BRACE_END, COMMA, SEMICOLON, DOT,
    COLON, EXIST, EQ, EXCL, LT, GT, PLUS, MINUS, MULT, DIV, MOD,
    BIT_AND, BIT_OR, BIT_XOR, TILDE, THIS};

  /** After one of these a `/` divides, unless a space precedes it and none follows. */
  private static final List<IElementType> VALUE_ENDS = Arrays.asList(PARENTHESIS_END, BRACKET_END,
    BRACE_END, THIS, IDENTIFIER, STRING_LITERAL, HEREDOC_END, SUPER, JAVASCRIPT_LITERAL);
  /** After one of these a `/` always divides. */
  private static final List<IElementType> LITERAL_ENDS = Arrays.asList(NUMBER, BOOL, REGEX_END,
    REGEX_FLAG, HEREGEX_END, PLUS_PLUS, MINUS_MINUS);

  private CharSequence myBuffer;
  private int myBufferEnd;
  private final List<IElementType> myTypes = new ArrayList<IElementType>();
  private final List<int[]> myRanges = new ArrayList<int[]>();
  private int myIndex;

  // Lexing state.
  private int myPos;
  private int myDepth;
  private IElementType myLast;
  private String myLastText;
  private boolean mySpaced;

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTypes.clear();
    myRanges.clear();
    myIndex = 0;
    myPos = startOffset;
    myDepth = 0;
    myLast = null;
    myLastText = null;
    mySpaced = false;
    while (myPos < myBufferEnd) {
      lexCode();
      // A `}` with no open brace in top-level code.
      if (myPos < myBufferEnd) {
        add(BRACE_END, myPos, myPos + 1);
      }
    }
  }

  @Override
  public int getState() {
    return myIndex < myRanges.size() ? myRanges.get(myIndex)[2] : 0;
  }

  @Override
  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getTokenStart() {
    return myIndex < myRanges.size() ? myRanges.get(myIndex)[0] : myBufferEnd;
  }

  @Override
  public int getTokenEnd() {
    return myIndex < myRanges.size() ? myRanges.get(myIndex)[1] : myBufferEnd;
  }

  @Override
  public void advance() {
    if (myIndex < myTypes.size()) myIndex++;
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  private void add(IElementType type, int start, int end) {
    myTypes.add(type);
    myRanges.add(new int[]{start, end, myDepth});
    myPos = end;
    if (type == WHITE_SPACE || type == LINE_COMMENT || type == BLOCK_COMMENT) {
      mySpaced = true;
    } else {
      myLast = type;
      myLastText = myBuffer.subSequence(start, end).toString();
      mySpaced = false;
    }
  }

  private char at(int offset) {
    return offset < myBufferEnd ? myBuffer.charAt(offset) : '\0';
  }

  private boolean startsWith(int offset, String s) {
    if (offset + s.length() > myBufferEnd) return false;
    for (int i = 0; i < s.length(); i++) {
      if (myBuffer.charAt(offset + i) != s.charAt(i)) return false;
    }
    return true;
  }

  private static boolean isWordStart(char c) {
    return Character.isLetter(c) || c == '_' || c == '$' || c > 0x7f && !Character.isWhitespace(c);
  }

  private static boolean isWordPart(char c) {
    return isWordStart(c) || Character.isDigit(c);
  }

  private static boolean isSpace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '\u000B' || c == '\u00A0';
  }

  /**
   * Lexes code up to the end, or up to a `}` that closes no brace opened here (not consumed): in an
   * interpolation, its end.
   */
  private void lexCode() {
    int braces = 0;
    while (myPos < myBufferEnd) {
      char c = at(myPos);
      if (c == '}' && braces == 0) {
        return;
      }
      if (c == '{') braces++;
      if (c == '}') braces--;
      lexToken();
    }
  }

  private void lexToken() {
    int start = myPos;
    char c = at(start);
    if (isSpace(c)) {
      int end = start;
      while (end < myBufferEnd && isSpace(at(end))) end++;
      add(WHITE_SPACE, start, end);
    } else if (c == '#') {
      lexComment(start);
    } else if (isWordStart(c)) {
      lexWord(start);
    } else if (Character.isDigit(c) || c == '.' && Character.isDigit(at(start + 1)) && valueMayStart()) {
      lexNumber(start);
    } else if (startsWith(start, "\"\"\"")) {
      lexString("\"\"\"", true, HEREDOC_START, HEREDOC, HEREDOC_END);
    } else if (startsWith(start, "'''")) {
      lexString("'''", false, HEREDOC_START, HEREDOC, HEREDOC_END);
    } else if (c == '"') {
      lexString("\"", true, STRING_LITERAL, STRING, STRING_LITERAL);
    } else if (c == '\'') {
      lexString("'", false, STRING_LITERAL, STRING, STRING_LITERAL);
    } else if (c == '`') {
      lexJavaScript(start);
    } else if (startsWith(start, "///")) {
      lexHeregex(start);
    } else if (c == '/' && regexMayStart(start) && lexRegex(start)) {
      // lexed
    } else {
      for (int i = 0; i < OPERATORS.length; i++) {
        if (startsWith(start, OPERATORS[i])) {
          add(OPERATOR_TYPES[i], start, start + OPERATORS[i].length());
          return;
        }
      }
      add(BAD_CHARACTER, start, start + 1);
    }
  }

  /** `###` opens a block comment (not `####`); any other `#` a line comment. */
  private void lexComment(int start) {
    if (startsWith(start, "###") && at(start + 3) != '#') {
      int end = start + 3;
      while (end < myBufferEnd && !startsWith(end, "###")) end++;
      add(BLOCK_COMMENT, start, Math.min(end + 3, myBufferEnd));
    } else {
      int end = start;
      while (end < myBufferEnd && at(end) != '\n' && at(end) != '\r') end++;
      add(LINE_COMMENT, start, end);
    }
  }

  private void lexWord(int start) {
    int end = start;
    while (end < myBufferEnd && isWordPart(at(end))) end++;
    String word = myBuffer.subSequence(start, end).toString();
    if ((word.equals("or") || word.equals("and")) && at(end) == '=' && at(end + 1) != '=') {
      add(word.equals("or") ? OR_EQ : AND_EQ, start, end + 1);
      return;
    }
    IElementType type = KEYWORDS.get(word);
    // A keyword is a plain name after `.`, `::` or a close `@`, and as an object key.
    boolean property = myLast == DOT || myLast == PROTOTYPE || myLast == THIS && !mySpaced && "@".equals(myLastText);
    if (type == null || property || isKeyFollows(end)) {
      type = IDENTIFIER;
    }
    add(type, start, end);
  }

  /** A `:` (not `::`) follows on the same line. */
  private boolean isKeyFollows(int end) {
    while (at(end) == ' ' || at(end) == '\t') end++;
    return at(end) == ':' && at(end + 1) != ':';
  }

  private void lexNumber(int start) {
    int end = start;
    char next = Character.toLowerCase(at(start + 1));
    if (at(start) == '0' && (next == 'x' || next == 'b' || next == 'o')) {
      end = start + 2;
      while (end < myBufferEnd && Character.isLetterOrDigit(at(end))) end++;
    } else {
      while (Character.isDigit(at(end))) end++;
      if (at(end) == '.' && Character.isDigit(at(end + 1))) {
        end++;
        while (Character.isDigit(at(end))) end++;
      }
      if ((at(end) == 'e' || at(end) == 'E') &&
          (Character.isDigit(at(end + 1)) || (at(end + 1) == '+' || at(end + 1) == '-') && Character.isDigit(at(end + 2)))) {
        end += 2;
        while (Character.isDigit(at(end))) end++;
      }
    }
    add(NUMBER, start, end);
  }

  /**
   * A string or heredoc: the delimiter, text pieces, escape sequences and interpolations, and the
   * closing delimiter unless the text ends first.
   */
  private void lexString(String quote, boolean interpolation, IElementType startType, IElementType textType,
                         IElementType endType) {
    add(startType, myPos, myPos + quote.length());
    myDepth++;
    int text = myPos;
    while (myPos < myBufferEnd && !startsWith(myPos, quote)) {
      char c = at(myPos);
      if (c == '\\') {
        addText(textType, text);
        add(ESCAPE_SEQUENCE, myPos, Math.min(myPos + 2, myBufferEnd));
        text = myPos;
      } else if (interpolation && startsWith(myPos, "#{")) {
        addText(textType, text);
        lexInterpolation();
        text = myPos;
      } else {
        myPos++;
      }
    }
    addText(textType, text);
    myDepth--;
    if (myPos < myBufferEnd) {
      add(endType, myPos, myPos + quote.length());
    }
  }

  private void addText(IElementType type, int start) {
    if (myPos > start) {
      add(type, start, myPos);
    }
  }

  private void lexInterpolation() {
    add(INTERPOLATION_START, myPos, myPos + 2);
    myDepth++;
    lexCode();
    myDepth--;
    if (myPos < myBufferEnd) {
      add(INTERPOLATION_END, myPos, myPos + 1);
    }
  }

  /** Backticks around JavaScript: the content is one EMBEDDED_CONTENT token. */
  private void lexJavaScript(int start) {
    add(JAVASCRIPT_LITERAL, start, start + 1);
    int end = start + 1;
    while (end < myBufferEnd && at(end) != '`') {
      end += at(end) == '\\' ? 2 : 1;
    }
    end = Math.min(end, myBufferEnd);
    if (end > start + 1) {
      add(EMBEDDED_CONTENT, start + 1, end);
    }
    if (end < myBufferEnd) {
      add(JAVASCRIPT_LITERAL, end, end + 1);
    }
  }

  /** Where the previous token cannot end a value, a `/` starts a regex (and a `.5` a number). */
  private boolean valueMayStart() {
    return myLast == null || !VALUE_ENDS.contains(myLast) && !LITERAL_ENDS.contains(myLast);
  }

  /**
   * A `/` may start a regex where a value may start, and after a spaced name or closing bracket
   * (`f /x/`, a call); a regex is never empty and never starts with a space or `=`.
   */
  private boolean regexMayStart(int start) {
    char next = at(start + 1);
    if (isSpace(next) || next == '=' || next == '/' || next == '\0') return false;
    if (LITERAL_ENDS.contains(myLast)) return false;
    return valueMayStart() || mySpaced;
  }

  /** A one-line regex, if its closing `/` is found on this line. */
  private boolean lexRegex(int start) {
    int end = start + 1;
    boolean inClass = false;
    while (true) {
      char c = at(end);
      if (end >= myBufferEnd || c == '\n' || c == '\r') return false;
      if (c == '\\') {
        end++;
      } else if (c == '[') {
        inClass = true;
      } else if (c == ']') {
        inClass = false;
      } else if (c == '/' && !inClass) {
        break;
      }
      end++;
    }
    add(REGEX_START, start, start + 1);
    myDepth++;
    lexRegexBody(end, false, REGEX);
    myDepth--;
    add(REGEX_END, end, end + 1);
    lexFlags();
    return true;
  }

  private void lexHeregex(int start) {
    add(HEREGEX_START, start, start + 3);
    myDepth++;
    lexRegexBody(myBufferEnd, true, HEREGEX);
    myDepth--;
    if (myPos < myBufferEnd) {
      add(HEREGEX_END, myPos, myPos + 3);
      lexFlags();
    }
  }

  private void lexFlags() {
    int end = myPos;
    while (end < myBufferEnd && Character.isLetter(at(end))) end++;
    if (end > myPos) {
      add(REGEX_FLAG, myPos, end);
    }
  }

  /**
   * The body of a regex up to end, or of a heregex up to its closing `///`: text, escape
   * sequences, character classes, groups and quantifier braces; a heregex also has interpolations
   * and `#` comments (kept in its text).
   */
  private void lexRegexBody(int end, boolean heregex, IElementType textType) {
    int text = myPos;
    boolean inClass = false;
    while (myPos < end && !(heregex && startsWith(myPos, "///"))) {
      char c = at(myPos);
      IElementType single = null;
      if (c == '\\') {
        addText(textType, text);
        add(ESCAPE_SEQUENCE, myPos, Math.min(myPos + 2, end));
        text = myPos;
        continue;
      } else if (heregex && startsWith(myPos, "#{")) {
        addText(textType, text);
        lexInterpolation();
        text = myPos;
        continue;
      } else if (heregex && c == '#' && !inClass && isSpace(at(myPos - 1))) {
        while (myPos < end && at(myPos) != '\n') myPos++;
        continue;
      } else if (c == '[' && !inClass) {
        single = REGEX_BRACKET_START;
        inClass = true;
      } else if (c == ']' && inClass) {
        single = REGEX_BRACKET_END;
        inClass = false;
      } else if (!inClass && c == '(') {
        single = REGEX_PARENTHESIS_START;
      } else if (!inClass && c == ')') {
        single = REGEX_PARENTHESIS_END;
      } else if (!inClass && c == '{') {
        single = REGEX_BRACE_START;
      } else if (!inClass && c == '}') {
        single = REGEX_BRACE_END;
      }
      if (single != null) {
        addText(textType, text);
        add(single, myPos, myPos + 1);
        text = myPos;
      } else {
        myPos++;
      }
    }
    addText(textType, text);
  }
}
