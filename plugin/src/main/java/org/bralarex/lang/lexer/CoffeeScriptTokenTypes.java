/*
 * Declares every token type that CoffeeScriptFlexLexer emits and the parser and token sets test,
 * plus the token sets the parser uses to classify operators. Types aliased to JSTokenTypes or
 * TokenType are the same objects, so an identity test such as `type == DOT` matches either name;
 * all others are new IElementType instances of CoffeeScriptLanguage. Several words share one type
 * with a symbol (`is` with `==`, `and` with `&&`), so the parser never tells them apart by type
 * and must read the token text where it matters. The sets at the end drive the parser's operator
 * checks, and BINARY_OPERATION_PRIORITY sets its precedence order.
 */
package org.bralarex.lang.lexer;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.bralarex.CoffeeScriptLanguage;

/**
 * The tokens of CoffeeScriptFlexLexer. Punctuation, `=`, `!`/`not`, `else`, line comments and
 * whitespace are the JavaScript tokens themselves, so code written for JavaScript trees sees them.
 * Line breaks and indentation are part of WHITE_SPACE; the parser measures them from the text.
 */
public interface CoffeeScriptTokenTypes {
  /**
   * One token covers a whole run of spaces, tabs, line breaks, form feeds, vertical tabs and
   * no-break spaces; the lexer does not count it as the previous token, and the parser skips it
   * through WHITESPACE_TOKEN_SET.
   */
  IElementType WHITE_SPACE = JSTokenTypes.WHITE_SPACE;
  /**
   * Runs from `#` up to, not including, the next `\n` or `\r`; `####` also lexes as a line
   * comment.
   */
  IElementType LINE_COMMENT = JSTokenTypes.END_OF_LINE_COMMENT;
  /**
   * Runs from `###` through the next `###`, or to the end of input when none follows.
   */
  IElementType BLOCK_COMMENT = new IElementType("BLOCK_COMMENT", CoffeeScriptLanguage.INSTANCE);
  /**
   * A single character that matches no lexer rule and no operator, so every character still lands
   * in a token.
   */
  IElementType BAD_CHARACTER = TokenType.BAD_CHARACTER;
  /** Named by the parser's string and heregex bodies; line breaks stay in WHITE_SPACE and string text, so it is never lexed. */
  IElementType TERMINATOR = new IElementType("TERMINATOR", CoffeeScriptLanguage.INSTANCE);
  /** Named by the parser's heregex body; indentation stays in WHITE_SPACE and heregex text, so it is never lexed. */
  IElementType INDENT = new IElementType("INDENT", CoffeeScriptLanguage.INSTANCE);

  /**
   * isCode counts these through lookahead to find the matching close and then checks for an arrow:
   * `(a, b) ->` is a function, while `(a, b)` alone is not.
   */
  IElementType PARENTHESIS_START = JSTokenTypes.LPAR;
  IElementType PARENTHESIS_END = JSTokenTypes.RPAR;
  IElementType BRACKET_START = JSTokenTypes.LBRACKET;
  IElementType BRACKET_END = JSTokenTypes.RBRACKET;
  /**
   * The lexer counts `{` in code so that only a `}` it cannot match ends an interpolation.
   */
  IElementType BRACE_START = JSTokenTypes.LBRACE;
  /**
   * Also emitted for a stray `}` at top level, so lexing still moves on past it.
   */
  IElementType BRACE_END = JSTokenTypes.RBRACE;
  IElementType COMMA = JSTokenTypes.COMMA;
  /**
   * After a DOT, a keyword such as `class` is lexed as IDENTIFIER; a `.` followed by a digit where
   * a value may start begins a NUMBER instead.
   */
  IElementType DOT = JSTokenTypes.DOT;
  /**
   * A word followed by `:` (not `::`) on the same line is lexed as IDENTIFIER, so `if: 1` is an
   * object key.
   */
  IElementType COLON = JSTokenTypes.COLON;
  /**
   * isVariable looks for this right after an undeclared name; `or=` and `and=` are never split
   * into a word and EQ, but `or ==` is.
   */
  IElementType EQ = JSTokenTypes.EQ;
  /** Both `!` and `not`. */
  IElementType EXCL = JSTokenTypes.EXCL;
  /**
   * Only a line-leading `else` ends a switch clause; an inline one belongs to a one-line if.
   */
  IElementType ELSE = JSTokenTypes.ELSE_KEYWORD;

  /**
   * Also the type of any keyword used as a property or key; a `/` after it divides unless a space
   * precedes the `/` and none follows.
   */
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", CoffeeScriptLanguage.INSTANCE);
  /**
   * With a `0x`, `0b` or `0o` prefix, every following letter or digit joins the token; otherwise
   * digits, an optional fraction and an exponent such as `1e-3` do.
   */
  IElementType NUMBER = new IElementType("NUMBER", CoffeeScriptLanguage.INSTANCE);
  /** The literal words true, false, yes, no, on, off, null and undefined. */
  IElementType BOOL = new IElementType("BOOL", CoffeeScriptLanguage.INSTANCE);
  /** `this` and `@`. */
  IElementType THIS = new IElementType("THIS", CoffeeScriptLanguage.INSTANCE);

  /** The quote that opens and closes a '..' or ".." string; STRING is the text between. */
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", CoffeeScriptLanguage.INSTANCE);
  /**
   * Only the text pieces; each ESCAPE_SEQUENCE and interpolation splits it, so `"a\nb"` gives
   * STRING, ESCAPE_SEQUENCE, STRING between its two quotes.
   */
  IElementType STRING = new IElementType("STRING", CoffeeScriptLanguage.INSTANCE);
  /**
   * Used for both `"""` and `'''`; only `"""` allows interpolations.
   */
  IElementType HEREDOC_START = new IElementType("HEREDOC_START", CoffeeScriptLanguage.INSTANCE);
  IElementType HEREDOC = new IElementType("HEREDOC", CoffeeScriptLanguage.INSTANCE);
  /**
   * Missing when the input ends before the closing delimiter.
   */
  IElementType HEREDOC_END = new IElementType("HEREDOC_END", CoffeeScriptLanguage.INSTANCE);
  /**
   * A backslash and the character after it, two characters unless the input or the regex body ends
   * first.
   */
  IElementType ESCAPE_SEQUENCE = new IElementType("ESCAPE_SEQUENCE", CoffeeScriptLanguage.INSTANCE);
  /**
   * `#{`, recognized in double-quoted strings, `"""` heredocs and heregexes; the code inside is
   * lexed as ordinary code one level deeper in the lexer state.
   */
  IElementType INTERPOLATION_START = new IElementType("INTERPOLATION_START", CoffeeScriptLanguage.INSTANCE);
  /**
   * A `}` that closes no brace opened inside the interpolation; missing if the input ends first.
   */
  IElementType INTERPOLATION_END = new IElementType("INTERPOLATION_END", CoffeeScriptLanguage.INSTANCE);

  /**
   * A `/` starts a regex only where regexMayStart allows and a closing `/` outside a character
   * class lies on the same line; otherwise it lexes as DIV or DIV_EQ.
   */
  IElementType REGEX_START = new IElementType("REGEX_START", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEX = new IElementType("REGEX", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEX_END = new IElementType("REGEX_END", CoffeeScriptLanguage.INSTANCE);
  /**
   * One token for the whole run of letters after the closing `/` or `///`.
   */
  IElementType REGEX_FLAG = new IElementType("REGEX_FLAG", CoffeeScriptLanguage.INSTANCE);
  /**
   * Inside a class, parentheses and braces stay text; only `]` ends it.
   */
  IElementType REGEX_BRACKET_START = new IElementType("REGEX_BRACKET_START", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEX_BRACKET_END = new IElementType("REGEX_BRACKET_END", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEX_PARENTHESIS_START = new IElementType("REGEX_PARENTHESIS_START", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEX_PARENTHESIS_END = new IElementType("REGEX_PARENTHESIS_END", CoffeeScriptLanguage.INSTANCE);
  /**
   * Quantifier braces outside a class, as in `a{2,3}`.
   */
  IElementType REGEX_BRACE_START = new IElementType("REGEX_BRACE_START", CoffeeScriptLanguage.INSTANCE);
  IElementType REGEX_BRACE_END = new IElementType("REGEX_BRACE_END", CoffeeScriptLanguage.INSTANCE);
  /**
   * A heregex runs across lines to the next `///`; a `#` after whitespace outside a class starts a
   * comment that stays in the HEREGEX text.
   */
  IElementType HEREGEX_START = new IElementType("HEREGEX_START", CoffeeScriptLanguage.INSTANCE);
  IElementType HEREGEX = new IElementType("HEREGEX", CoffeeScriptLanguage.INSTANCE);
  IElementType HEREGEX_END = new IElementType("HEREGEX_END", CoffeeScriptLanguage.INSTANCE);

  /** Each backtick of embedded JavaScript; the code between them is EMBEDDED_CONTENT. */
  IElementType JAVASCRIPT_LITERAL = new IElementType("JAVASCRIPT_LITERAL", CoffeeScriptLanguage.INSTANCE);
  /**
   * A backslash skips the next character, so an escaped backtick does not close it; no token is
   * made for an empty pair of backticks.
   */
  IElementType EMBEDDED_CONTENT = new IElementType("EMBEDDED_CONTENT", CoffeeScriptLanguage.INSTANCE);

  IElementType IF = new IElementType("IF", CoffeeScriptLanguage.INSTANCE);
  IElementType UNLESS = new IElementType("UNLESS", CoffeeScriptLanguage.INSTANCE);
  IElementType THEN = new IElementType("THEN", CoffeeScriptLanguage.INSTANCE);
  IElementType FOR = new IElementType("FOR", CoffeeScriptLanguage.INSTANCE);
  IElementType OWN = new IElementType("OWN", CoffeeScriptLanguage.INSTANCE);
  /**
   * A relational operator, so `a not in b` negates it.
   */
  IElementType IN_KEYWORD = new IElementType("IN_KEYWORD", CoffeeScriptLanguage.INSTANCE);
  IElementType OF = new IElementType("OF", CoffeeScriptLanguage.INSTANCE);
  IElementType BY = new IElementType("BY", CoffeeScriptLanguage.INSTANCE);
  /**
   * Ends the current switch clause, so no expression starts at it.
   */
  IElementType WHEN = new IElementType("WHEN", CoffeeScriptLanguage.INSTANCE);
  IElementType WHILE = new IElementType("WHILE", CoffeeScriptLanguage.INSTANCE);
  IElementType UNTIL = new IElementType("UNTIL", CoffeeScriptLanguage.INSTANCE);
  IElementType LOOP = new IElementType("LOOP", CoffeeScriptLanguage.INSTANCE);
  IElementType SWITCH = new IElementType("SWITCH", CoffeeScriptLanguage.INSTANCE);
  IElementType TRY = new IElementType("TRY", CoffeeScriptLanguage.INSTANCE);
  IElementType CATCH = new IElementType("CATCH", CoffeeScriptLanguage.INSTANCE);
  IElementType FINALLY = new IElementType("FINALLY", CoffeeScriptLanguage.INSTANCE);
  IElementType THROW = new IElementType("THROW", CoffeeScriptLanguage.INSTANCE);
  IElementType RETURN = new IElementType("RETURN", CoffeeScriptLanguage.INSTANCE);
  IElementType BREAK = new IElementType("BREAK", CoffeeScriptLanguage.INSTANCE);
  IElementType CONTINUE = new IElementType("CONTINUE", CoffeeScriptLanguage.INSTANCE);
  IElementType DEBUGGER = new IElementType("DEBUGGER", CoffeeScriptLanguage.INSTANCE);
  IElementType CLASS = new IElementType("CLASS", CoffeeScriptLanguage.INSTANCE);
  IElementType EXTENDS = new IElementType("EXTENDS", CoffeeScriptLanguage.INSTANCE);
  /**
   * A `/` after `super` divides unless a space precedes it and none follows.
   */
  IElementType SUPER = new IElementType("SUPER", CoffeeScriptLanguage.INSTANCE);
  /**
   * Also a prefix operator in PREFIX_OPERATORS.
   */
  IElementType NEW_KEYWORD = new IElementType("NEW_KEYWORD", CoffeeScriptLanguage.INSTANCE);
  IElementType DELETE = new IElementType("DELETE", CoffeeScriptLanguage.INSTANCE);
  IElementType TYPEOF = new IElementType("TYPEOF", CoffeeScriptLanguage.INSTANCE);
  IElementType INSTANCEOF = new IElementType("INSTANCEOF", CoffeeScriptLanguage.INSTANCE);
  IElementType DO_KEYWORD = new IElementType("DO_KEYWORD", CoffeeScriptLanguage.INSTANCE);

  /** `->` */
  IElementType FUNCTION = new IElementType("FUNCTION", CoffeeScriptLanguage.INSTANCE);
  /** `=>` */
  IElementType FUNCTION_BIND = new IElementType("FUNCTION_BIND", CoffeeScriptLanguage.INSTANCE);
  /** `...`, also the exclusive range symbol */
  IElementType SPLAT = new IElementType("SPLAT", CoffeeScriptLanguage.INSTANCE);
  /** `..` */
  IElementType RANGE = new IElementType("RANGE", CoffeeScriptLanguage.INSTANCE);
  /** `::` */
  IElementType PROTOTYPE = new IElementType("PROTOTYPE", CoffeeScriptLanguage.INSTANCE);
  /** `?`: the soak after a value, or the binary existence operator */
  IElementType EXIST = new IElementType("EXIST", CoffeeScriptLanguage.INSTANCE);
  /**
   * Ends an expression, like a comma or closing bracket.
   */
  IElementType SEMICOLON = new IElementType("SEMICOLON", CoffeeScriptLanguage.INSTANCE);

  /**
   * With a space before and none after, the parser reads it as a prefix sign, as in `f +1`.
   */
  IElementType PLUS = new IElementType("PLUS", CoffeeScriptLanguage.INSTANCE);
  IElementType MINUS = new IElementType("MINUS", CoffeeScriptLanguage.INSTANCE);
  IElementType MULT = new IElementType("MULT", CoffeeScriptLanguage.INSTANCE);
  /**
   * `/` lexes as this when no regex can start there; `/=` is always DIV_EQ, since a regex never
   * starts with `=`.
   */
  IElementType DIV = new IElementType("DIV", CoffeeScriptLanguage.INSTANCE);
  IElementType MOD = new IElementType("MOD", CoffeeScriptLanguage.INSTANCE);
  /** `%%` */
  IElementType MATH_MOD = new IElementType("MATH_MOD", CoffeeScriptLanguage.INSTANCE);
  /** `**` */
  IElementType POW = new IElementType("POW", CoffeeScriptLanguage.INSTANCE);
  /** `//` */
  IElementType FLOOR_DIV = new IElementType("FLOOR_DIV", CoffeeScriptLanguage.INSTANCE);
  /**
   * Both prefix and postfix; after it a `/` always divides.
   */
  IElementType PLUS_PLUS = new IElementType("PLUS_PLUS", CoffeeScriptLanguage.INSTANCE);
  IElementType MINUS_MINUS = new IElementType("MINUS_MINUS", CoffeeScriptLanguage.INSTANCE);
  IElementType TILDE = new IElementType("TILDE", CoffeeScriptLanguage.INSTANCE);
  IElementType LT = new IElementType("LT", CoffeeScriptLanguage.INSTANCE);
  IElementType GT = new IElementType("GT", CoffeeScriptLanguage.INSTANCE);
  IElementType LE = new IElementType("LE", CoffeeScriptLanguage.INSTANCE);
  IElementType GE = new IElementType("GE", CoffeeScriptLanguage.INSTANCE);
  /** `==` and `is` */
  IElementType EQEQ = new IElementType("EQEQ", CoffeeScriptLanguage.INSTANCE);
  /** `!=` and `isnt` */
  IElementType NE = new IElementType("NE", CoffeeScriptLanguage.INSTANCE);
  IElementType SHIFT_LEFT = new IElementType("SHIFT_LEFT", CoffeeScriptLanguage.INSTANCE);
  IElementType SHIFT_RIGHT = new IElementType("SHIFT_RIGHT", CoffeeScriptLanguage.INSTANCE);
  IElementType USHIFT_RIGHT = new IElementType("USHIFT_RIGHT", CoffeeScriptLanguage.INSTANCE);
  IElementType BIT_AND = new IElementType("BIT_AND", CoffeeScriptLanguage.INSTANCE);
  IElementType BIT_OR = new IElementType("BIT_OR", CoffeeScriptLanguage.INSTANCE);
  IElementType BIT_XOR = new IElementType("BIT_XOR", CoffeeScriptLanguage.INSTANCE);
  /** `&&` and `and` */
  IElementType AND = new IElementType("AND", CoffeeScriptLanguage.INSTANCE);
  /** `||` and `or` */
  IElementType OR = new IElementType("OR", CoffeeScriptLanguage.INSTANCE);

  /**
   * The lexer tries longer operators first, so `+=` is never lexed as PLUS then EQ.
   */
  IElementType PLUS_EQ = new IElementType("PLUS_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType MINUS_EQ = new IElementType("MINUS_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType MULT_EQ = new IElementType("MULT_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType DIV_EQ = new IElementType("DIV_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType MOD_EQ = new IElementType("MOD_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType MATH_MOD_EQ = new IElementType("MATH_MOD_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType POW_EQ = new IElementType("POW_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType FLOOR_DIV_EQ = new IElementType("FLOOR_DIV_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType SHIFT_LEFT_EQ = new IElementType("SHIFT_LEFT_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType SHIFT_RIGHT_EQ = new IElementType("SHIFT_RIGHT_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType USHIFT_RIGHT_EQ = new IElementType("USHIFT_RIGHT_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType BIT_AND_EQ = new IElementType("BIT_AND_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType BIT_OR_EQ = new IElementType("BIT_OR_EQ", CoffeeScriptLanguage.INSTANCE);
  IElementType BIT_XOR_EQ = new IElementType("BIT_XOR_EQ", CoffeeScriptLanguage.INSTANCE);
  /** `&&=` and `and=` */
  IElementType AND_EQ = new IElementType("AND_EQ", CoffeeScriptLanguage.INSTANCE);
  /** `||=` and `or=` */
  IElementType OR_EQ = new IElementType("OR_EQ", CoffeeScriptLanguage.INSTANCE);
  /** `?=` */
  IElementType EXIST_EQ = new IElementType("EXIST_EQ", CoffeeScriptLanguage.INSTANCE);

  /**
   * The loosest level of BINARY_OPERATION_PRIORITY; the parser builds ASSIGN_EXPRESSION from
   * these.
   */
  TokenSet COMPOUND_ASSIGNMENT_OPERATIONS = TokenSet.create(PLUS_EQ, MINUS_EQ, MULT_EQ, DIV_EQ, MOD_EQ,
    MATH_MOD_EQ, POW_EQ, FLOOR_DIV_EQ, SHIFT_LEFT_EQ, SHIFT_RIGHT_EQ, USHIFT_RIGHT_EQ, BIT_AND_EQ, BIT_OR_EQ,
    BIT_XOR_EQ, AND_EQ, OR_EQ, EXIST_EQ);
  /**
   * isOperationSymbol uses this with the priority levels to decide that a token cannot start an
   * expression.
   */
  TokenSet ASSIGNMENT_OPERATIONS = TokenSet.orSet(TokenSet.create(EQ), COMPOUND_ASSIGNMENT_OPERATIONS);
  /**
   * EXCL covers both `!` and `not`; a sign counts as prefix only when the parser decides it is not
   * binary.
   */
  TokenSet PREFIX_OPERATORS = TokenSet.create(EXCL, TILDE, PLUS, MINUS, PLUS_PLUS, MINUS_MINUS, NEW_KEYWORD,
    TYPEOF, DELETE);
  /**
   * Shared with PREFIX_OPERATORS, so placement decides between `++a` and `a++`.
   */
  TokenSet POSTFIX_OPERATORS = TokenSet.create(PLUS_PLUS, MINUS_MINUS);
  /** The level at which `not`/`!` may negate the operator that follows (`a not in b`). */
  TokenSet RELATIONAL_OPERATIONS = TokenSet.create(LT, GT, LE, GE, IN_KEYWORD, OF, INSTANCEOF);
  /**
   * Binary operators by priority, tightest first; the parser makes BINARY_EXPRESSION of every level
   * but the last, whose compound assignments (`a += 1`) make ASSIGN_EXPRESSION. The binary `?`
   * shares the loosest binary level with `or`.
   */
  TokenSet[] BINARY_OPERATION_PRIORITY = new TokenSet[]{
    TokenSet.create(POW),
    TokenSet.create(MULT, DIV, MOD, MATH_MOD, FLOOR_DIV),
    TokenSet.create(PLUS, MINUS),
    TokenSet.create(SHIFT_LEFT, SHIFT_RIGHT, USHIFT_RIGHT),
    RELATIONAL_OPERATIONS,
    TokenSet.create(EQEQ, NE),
    TokenSet.create(BIT_AND),
    TokenSet.create(BIT_XOR),
    TokenSet.create(BIT_OR),
    TokenSet.create(AND),
    TokenSet.create(OR, EXIST),
    COMPOUND_ASSIGNMENT_OPERATIONS
  };
}
