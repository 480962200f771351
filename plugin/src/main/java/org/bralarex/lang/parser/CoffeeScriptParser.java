/*
 * Recursive-descent parser for CoffeeScript that builds an IntelliJ PSI tree by opening,
 * completing, dropping and rolling back PsiBuilder markers obtained from the base class. parseRoot
 * hands the token stream to parseBlock, which groups lines by indentation; parseLine splits a line
 * at semicolons and sends each piece either to statement parsing or to expression parsing through
 * two invoker objects, both wrapped so that a trailing while, for or if suffix turns the piece
 * into a loop or conditional node. Expressions descend from assignment through the binary
 * precedence levels and prefix and postfix operators down to values, accessor chains and calls.
 * parseBlock and parseLineWithNewScope push and pop the one-line flag and open and close a scope
 * around their work. Instance counters track parenthesis and argument-list depth and pending
 * if/else pairing. Many decisions come from parsing ahead under a marker and rolling back.
 */
package org.bralarex.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.Stack;

import java.util.Arrays;
import java.util.List;

import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static org.bralarex.lang.lexer.CoffeeScriptTokenTypes.*;

/**
 * Parser state lives in instance fields, so an instance parses one stream at a time; parseRoot
 * resets only the else counter.
 */
public class CoffeeScriptParser extends BaseCoffeeScriptParser {
  /**
   * Shared invokers that parseWithPossibleWhileOrForOrIf calls once for a trial parse and again
   * for the real parse.
   */
  private final StatementInvoker myStatementInvoker = new StatementInvoker();
  private final ExpressionInvoker myExpressionInvoker = new ExpressionInvoker();
  /**
   * Top is true while parsing a one-line body (parseLineWithNewScope) and false inside an indented
   * block; parseFunction peeks it to decide whether tokens left after a one-line function body are
   * an error.
   */
  private Stack<Boolean> oneLineState = new Stack<Boolean>();
  /**
   * Raised by parseParenthetical and by braced argument lists; while it is non-zero, parseBlock
   * stops at a ')' that it cannot consume instead of reporting it and skipping it.
   */
  private int parenthesisLevel = 0;
  /**
   * Nesting depth of parseArgumentList; at depth 1 a comma separates implicit-call arguments
   * whatever its indent.
   */
  private int argumentListLevel = 0;
  /**
   * Raised while the block body of an if without then, or the body of a switch when clause, is
   * parsed; parseIf reads it to decide whether an else after a one-line then-if belongs to that if
   * or to an enclosing construct.
   */
  private int countOfWaitingForElseKeyword = 0;
  /**
   * Words that parseIdentifier reports as reserved unless they directly follow a dot.
   */
  private List<String> CS_RESERVED = Arrays.asList("case", "default", "function", "var", "void", "with",
    "const", "let", "enum", "export", "import", "native", "__hasProp", "__extends", "__slice", "__bind",
    "__indexOf", "implements", "interface", "let", "package", "private", "protected", "public", "static",
    "yield");

  /**
   * Indexed by the same level number that parseBinaryOperation passes to
   * BINARY_OPERATION_PRIORITY, so it needs an entry for every level; each of indices 0 to 10
   * yields BINARY_EXPRESSION and index 11 yields ASSIGN_EXPRESSION.
   */
  public static final IElementType[] BINARY_OPERATIONS_ELEMENT = new IElementType[]{
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.BINARY_EXPRESSION,
    CoffeeScriptElementTypes.ASSIGN_EXPRESSION
  };

  @Override
  protected void parseRoot() {
    // The counter is reset so a count left from an earlier parse cannot change else pairing in
    // this one.
    countOfWaitingForElseKeyword = 0;
    while (!eof()) {
      // A parent indent of -1 accepts any first line; parseBlock returns when a later line
      // outdents below the block's first line, so the loop starts a fresh top-level block there,
      // e.g. lines indented 2, 2, 0 give two blocks.
      parseBlock(-1, false);
    }
  }

  /**
   * begin work from indent token and parse statements (parseLine) with the same indent or continually another blocks (parseBlock)
   *
   * @param blockIndent current block indent
   * @param withMark    need statement mark?
   */
  private void parseBlock(int blockIndent, boolean withMark) {
    oneLineState.push(false);
    startScope();
    // The first line's indent becomes the block's indent; every later line must match it, be
    // deeper (an error) or end the block by outdenting.
    int firstIndent = -1;
    PsiBuilder.Marker marker = mark();
    while (!eof()) {
      if (firstIndent < 0) {
        firstIndent = getCurrentIndent();
        // A first line that is not deeper than the parent leaves the block empty, so an if or
        // function with no indented body produces an empty INDENT_BLOCK.
        if (firstIndent <= blockIndent)
          break;
      }
      if (getCurrentIndent() < firstIndent) {
        break;
      }
      int offset = getCurrentOffset();
      // A ')' is not parsed here, so the enclosing parenthetical can consume it.
      if (!isCurrentTokenIn(CoffeeScriptTokenTypes.PARENTHESIS_END)) {
        if (getCurrentIndent() > firstIndent) {
          error("Unexpected indent");
          // The over-indented lines are still parsed as a nested block, so their contents get
          // nodes despite the error.
          parseBlock(blockIndent + 1, false);
        } else {
          parseLine(true);
          // parseLine must stop at a line break; anything else still on the line, other than a ')'
          // for an enclosing parenthetical, is reported here.
          if (!isNewLine() && !eof() && !isCurrentTokenIn(CoffeeScriptTokenTypes.PARENTHESIS_END)) {
            error("Expected end of line");
          }
        }
      }
      // Progress guard: when nothing was consumed the loop either yields to an enclosing
      // parenthesis or reports the token and skips it, otherwise it would loop forever on the same
      // token.
      if (offset == getCurrentOffset()) {
        if (parenthesisLevel != 0 && isCurrentTokenIn(CoffeeScriptTokenTypes.PARENTHESIS_END))
          break;
        error("unexpected element");
        advance();
      }
      if (eof())
        break;
    }
    // Only callers that want an INDENT_BLOCK node pass true; the root and over-indented recovery
    // blocks leave their lines as direct children.
    if (withMark) {
      done(marker, CoffeeScriptElementTypes.INDENT_BLOCK);
    } else {
      marker.drop();
    }
    endScope();
    oneLineState.pop();
  }


  /**
   * begin work from something what is not indent, after what not indent can be
   *
   * @param withStatement - should parsed code represented as statement
   */
  private void parseLineWithNewScope(boolean withStatement) {
    oneLineState.push(true);
    startScope();
    parseLine(withStatement);
    endScope();
    oneLineState.pop();
  }

  /**
   * separate statements from line
   */
  private void parseLine(boolean withStatement) {
    // Loops only while lines are joined by semicolons; a single statement or expression ends the
    // loop at the first non-semicolon token.
    while (!eof()) {
      int offset = getCurrentOffset();
      if (isStatement()) {
        parseWithPossibleWhileOrForOrIf(myStatementInvoker);
      } else {
        PsiBuilder.Marker marker = mark();
        boolean success = parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
        // parseExpression returns false for control structures such as if, while, class and
        // switch, so those are not wrapped in EXPRESSION_STATEMENT; withStatement is false inside
        // parentheses.
        if (success && withStatement) {
          done(marker, CoffeeScriptElementTypes.EXPRESSION_STATEMENT);
        } else {
          marker.drop();
        }
      }
      if (offset == getCurrentOffset()) {
        String message = "Unexpected token";
        // An if that reaches this point without being consumed is a postfix if with no expression
        // before it, hence the special message.
        if (isCurrentTokenIn(CoffeeScriptTokenTypes.IF)) {
          message = "UNEXPECTED 'POST_IF'";
        }
        error(message);
        break;
      }
      if (isCurrentTokenIn(CoffeeScriptTokenTypes.SEMICOLON)) {
        advance();
        // A semicolon at the end of a line just ends the line; one followed by more code on the
        // same line continues the loop.
        if (isNewLine())
          break;
      } else {
        break;
      }
    }
  }

  private void parseFor() {
    // The indent is read before any token is consumed so the loop body must be indented deeper
    // than the line holding for.
    int forIndent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    parseForBody();

    parseBlockOrThen(forIndent);
    done(marker, CoffeeScriptElementTypes.FOR_STATEMENT);
  }

  private void parseForBody() {
    expect(FOR);
    advance();
    // `for [1..3]` style loops iterate a range without variables; otherwise an optional own is
    // followed by one or two variables and a source.
    if (isRange()) {
      parseRange();
    } else {
      if (isCurrentTokenIn(OWN)) {
        advance();
      }
      if (isForVariables()) {
        parseForVariables();
      } else {
        error("expected for variables");
      }
      parseForSource();
    }
  }

  private void parseForSource() {
    if (isCurrentTokenIn(IN_KEYWORD, OF)) {
      advance();
      parseOperation();
      // The when guard and by step each appear at most once and may come in either order, e.g.
      // `for x in xs by 2 when x > 0`.
      if (parseTokenCondition(WHEN)) {
        parseTokenCondition(BY);
      } else if (parseTokenCondition(BY)) {
        parseTokenCondition(WHEN);
      }
    } else {
      error("Expected IN_KEYWORD or OF tokens");
    }
  }

  private void parseForVariables() {
    parseForVariable();
    // Accepts at most two variables, as in `for value, index in list`; a third would be left for
    // the caller to report.
    if (isCurrentTokenIn(COMMA)) {
      advance();
      parseForVariable();
    }
  }

  private void parseForVariable() {
    // A name already in scope is a reference to the existing variable; otherwise the loop variable
    // is declared here as a VAR_STATEMENT holding a LOCAL_VARIABLE, and only plain identifiers are
    // added to the scope.
    if (isIdentifier() && isInScope(getTokenText())) {
      PsiBuilder.Marker markerReference = mark();
      parseIdentifier();
      done(markerReference, CoffeeScriptElementTypes.REFERENCED_EXPRESSION);
    } else {
      PsiBuilder.Marker varStatementMarker = mark();
      PsiBuilder.Marker marker = mark();
      if (isArray()) {
        parseArray(false);
      } else if (isIdentifier()) {
        addVariableInCurrentScope(getTokenText());
        parseIdentifier();
      } else if (isObject()) {
        parseObject();
      } else {
        error("Unexpected token for FOR_VARIABLE");
      }
      done(marker, CoffeeScriptElementTypes.LOCAL_VARIABLE);
      done(varStatementMarker, CoffeeScriptElementTypes.VAR_STATEMENT);
    }
  }

  private boolean isForVariables() {
    return isArray() || isIdentifier() || isObject();
  }


  private void parseWhileExpression() {
    // Consumes the loop keyword, then the condition and an optional when guard; used both for
    // while statements and for postfix while suffixes.
    advance();
    parseOperation();
    parseTokenCondition(WHEN);
  }

  /**
   * Returns true whenever one of the keywords is present, even if no expression follows it, so
   * callers know the keyword was used up.
   */
  private boolean parseTokenCondition(@NotNull IElementType... types) {
    if (isCurrentTokenIn(types)) {
      advance();
      boolean parsed = parseOperation();
      if (!parsed) {
        error("'WHEN' condition expected");
      }
      return true;
    }
    return false;
  }


  private void parseWhile() {
    PsiBuilder.Marker marker = mark();
    int whileIndent = getCurrentIndent();

    parseWhileExpression();

    parseBlockOrThen(whileIndent);
    done(marker, CoffeeScriptElementTypes.WHILE_STATEMENT);
  }

  private void parseTry() {
    // Catch clauses and finally are matched against the try line's indent; any number of catch
    // clauses may follow the try body.
    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();
    parseBlockOrLine(indent);
    while (isCurrentTokenIn(CATCH)) {
      parseCatch();
    }
    if (isCurrentTokenIn(FINALLY)) {
      advance();
      parseBlockOrLine(indent);
    }
    done(marker, CoffeeScriptElementTypes.TRY_STATEMENT);
  }

  private void parseLoop() {
    // Produces no node of its own; the body becomes an INDENT_BLOCK when it starts on a new line,
    // or statements in a new scope when it stays on the keyword's line.
    int indent = getCurrentIndent();
    advance();
    parseBlockOrLine(indent);
  }

  private void parseCatch() {
    int indent = getCurrentIndent();
    if (expect(CATCH)) {
      PsiBuilder.Marker marker = mark();
      advance();
      if (isIdentifier()) {
        // The catch variable is parsed as a FORMAL_PARAMETER but is not added to the current
        // scope.
        parseParam();
      } else {
        error("Identifier expected");
      }
      parseBlockOrThen(indent);
      done(marker, CoffeeScriptElementTypes.CATCH_BLOCK);
    }
  }

  /**
   * Used where a same-line body needs then; when neither a new line nor then follows, nothing is
   * consumed and no error is reported here.
   */
  private void parseBlockOrThen(int indent) {
    if (isNewLine()) {
      parseBlock(indent, true);
    } else if (isCurrentTokenIn(THEN)) {
      advance();
      parseLineWithNewScope(true);
    }
  }

  /**
   * Used after else, try, finally and loop, where a same-line body needs no then keyword.
   */
  private void parseBlockOrLine(int indent) {
    if (isNewLine()) {
      parseBlock(indent, true);
    } else {
      parseLineWithNewScope(true);
    }
  }

  private boolean parseIfCondition() {
    // Consumes the if keyword; the condition goes through the postfix wrapper, so it can itself
    // carry a suffix.
    advance();
    boolean parsed = parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
    if (!parsed) {
      error("If condition expected");
    }
    return parsed;
  }

  private boolean isPostSuffix(ParseInvoker parseInvoker) {
    // A keyword at the very start of the input, after only whitespace, or at the start of a line
    // cannot be a suffix.
    if ((rawLookup(-1) == WHITE_SPACE && rawLookup(-2) == null) ||
        (rawLookup(-1) == null) ||
        isNewLine()
        ) {
      return false;
    }
    int indent = getCurrentIndent();
    // The suffix is parsed for real and always rolled back in finally; only the position it
    // reaches decides the answer.
    PsiBuilder.Marker marker = mark(true);
    try {
      parseInvoker.parse();
      if (eof()) {
        return true;
      } else if (isNewLine()) {
        // After a postfix candidate, a deeper next line means a block body follows, and the same
        // indent with then or else means the keyword opened a prefix form, so in those cases it is
        // not a suffix.
        if ((getCurrentIndent() > indent) ||
            ((getCurrentIndent() == indent) && isCurrentTokenIn(THEN, ELSE))
            ) {
          return false;
        }
        return true;
      } else if (!isCurrentTokenIn(PARENTHESIS_END, INTERPOLATION_END)) {
        return false;
      }
      return true;
    } finally {
      rollback(marker);
    }
  }

  private void parseIf() {
    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    // The if's position within its line is kept to pair it with an else on a later line at the
    // same position.
    int ifOffset = getOffsetFromCurrentLine();

    if (parseIfCondition()) {
      boolean positiveStatement = false; // i.e. expected 'else' keyword
      boolean positiveBlock = false; // i.e. expected another block
      boolean thenKeyword = false;
      // Three shapes follow the condition: then with a one-line body, a block on the next lines,
      // or an else right away with no body.
      if (isCurrentTokenIn(THEN)) {
        positiveStatement = true;
        thenKeyword = true;
        advance();
        parseLineWithNewScope(true);
      } else if (!isCurrentTokenIn(ELSE)) {
        // The counter stays raised only while the block body is parsed, so one-line then-ifs
        // inside this body defer a following else on a new line to this if.
        countOfWaitingForElseKeyword++;
        positiveStatement = true;
        positiveBlock = true;
        int offset = getCurrentOffset();
        parseBlock(indent, true);
        if (offset == getCurrentOffset()) {
          error("UNEXPECTED 'POST_IF'");
        }
      }
      if (positiveBlock) {
        countOfWaitingForElseKeyword--;
      }
      int elseOffset = getOffsetFromCurrentLine();
      // The else is taken when no block body is pending, the if had no then, the else is on the
      // same line, or the else starts at the same in-line position as the if. Example: `if x`,
      // then an indented `if y then z`, then `else w` at column 0: the inner if sees a count of 1,
      // then, a new line and a different position, so it leaves the else for the outer if.
      if (
        ((countOfWaitingForElseKeyword == 0) || (!thenKeyword) || !isNewLine() || ((isNewLine() && ifOffset == elseOffset)))
          && isCurrentTokenIn(ELSE)
        ) {
        // The else must share the if's indent, or for a block-bodied if it may be indented deeper.
        if ((getCurrentIndent() == indent) || (positiveBlock && (getCurrentIndent() > indent))) {
          advance();
          parseBlockOrLine(indent);
        }
      } else if (!positiveStatement && !eof()) {
        error("UNEXPECTED 'POST_IF'");
      }
    }
    done(marker, CoffeeScriptElementTypes.IF_STATEMENT);
  }

  private void parseClass() {
    // The CLASS node is completed even if the current token turns out not to be class.
    PsiBuilder.Marker marker = mark();
    if (isCurrentTokenIn(CoffeeScriptTokenTypes.CLASS)) {
      int indent = getCurrentIndent();
      advance();

      if (!isNewLine() && isSimpleAssignable()) {
        // The class name is parsed without an implicit call, and an explicit call in the name
        // position is reported as unexpected.
        parseValuesAndInvocations(false, false);
      }
      if (!isNewLine() && isCurrentTokenIn(EXTENDS)) {
        PsiBuilder.Marker extendsListMarker = mark();
        advance();

        if (isSimpleAssignable()) {
          parseValuesAndInvocations(false, false);
        } else {
          error("Class name expected");
        }
        done(extendsListMarker, CoffeeScriptElementTypes.EXTENDS_LIST);
      }
      // After the header the line must end; a following new line is parsed as the class body
      // relative to the class line's indent.
      if (!isNewLine() && !eof()) {
        error("End of line expected");
      } else if (isNewLine()) {
        parseBlock(indent, true);
      }
    }
    done(marker, CoffeeScriptElementTypes.CLASS);
  }

  private void parseSimpleAssignable() {
    if (isIdentifier()) {
      parseIdentifier();
    } else if (isThisProperty()) {
      parseThisProperty();
    } else {
      error("Expected assignable token");
    }
  }

  private void parseIdentifier() {
    // Checking the raw previous token lets reserved words be used as property names after a dot,
    // e.g. `obj.default`.
    if ((!isTokenIn(rawLookup(-1), DOT)) && CS_RESERVED.contains(getTokenText()))
      error("Reserved word");
    advance();
  }


  private boolean parseStatement() {
    // Return, string and variable statements get their own parsers; any other statement token is
    // consumed alone with no node, and the result is always true.
    if (isReturn()) {
      parseReturn();
    } else if (isString()) {
      parseString(true);
    } else if (isVariable()) {
      parseVariable();
    } else {
      advance();
    }
    return true;
  }

  private void parseThisProperty() {
    PsiBuilder.Marker marker = mark();
    // Consumes the '@' token and the name after it, two tokens in all.
    advance();
    advance();
    done(marker, CoffeeScriptElementTypes.THIS_PROPERTY);
  }

  /**
   * @param referenceMarker   - reference marker to parse. Can be leaved unprocessed. Caller maintain it
   * @param invocationMarker  - invocation marker to parse. Can be leaved unprocessed. Caller maintain it
   * @return true for reference, false for invocation
   */
  private boolean parseAccessor(@Nullable PsiBuilder.Marker referenceMarker, @Nullable PsiBuilder.Marker invocationMarker) {
    boolean result = true;
    // An existence token may appear on either side of the accessor and is consumed without a node.
    if (isExist()) {
      advance();
    }
    if (isCurrentTokenIn(DOT)) {
      advance();
      // After a dot the member is parsed with the same markers, so the returned flag is false when
      // the member is followed by a call.
      result = parseValueOrInvocation(referenceMarker, invocationMarker, true);
    } else if (isPrototype()) {
      advance();
      // The prototype accessor may stand alone or be followed by a member name.
      if (getTokenType() == IDENTIFIER) {
        advance();
      }
      if (referenceMarker != null) {
        done(referenceMarker, CoffeeScriptElementTypes.REFERENCED_EXPRESSION);
      }
    } else if (isIndex()) {
      parseIndex();
      if (referenceMarker != null) {
        done(referenceMarker, CoffeeScriptElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION);
      }
    } else {
      referenceMarker.drop();
      error("Unexpected token type");
    }
    if (isExist()) {
      advance();
    }
    return result;
  }

  private void parseIndex() {
    advance();
    // Accepts `[i]`, `[..j]`, `[i..]` and `[i..j]`; the closing bracket is consumed only when
    // present, otherwise an error is reported.
    if (isRangeSymbol()) {
      advance();
      if (!isCurrentTokenIn(BRACKET_END)) {
        parseOperation();
      }
    } else {
      parseOperation();
      if (isRangeSymbol()) {
        advance();
      }
      if (!isCurrentTokenIn(BRACKET_END) && !isNewLine() && !eof()) {
        parseOperation();
      }
    }
    if (expect(BRACKET_END)) {
      advance();
    }
  }

  private boolean isValue() {
    return isAssignable() || isLiteral() || isParenthetical() || isRange() || isThis() || isSuper();
  }

  private boolean isAssignable() {
    return isSimpleAssignable() || isArray() || isObject();
  }

  private boolean isStringObjectKey() {
    boolean result = false;
    if (isString()) {
      // Parses the string ahead and rolls back; the string is an object key only when a colon
      // follows, as in `"key": 1`.
      PsiBuilder.Marker marker = mark(true);
      parseString(false);
      result = isCurrentTokenIn(COLON);
      rollback(marker);
    }
    return result;
  }

  private boolean isObject() {
    // An implicit key is `name:` or `@name:`; the colon is two tokens ahead for @name because '@'
    // and the name are separate tokens.
    return isCurrentTokenIn(BRACE_START) || isStringObjectKey() ||
        (isIdentifier() && isTokenIn(lookAhead(1), COLON)) ||
        (isThisProperty() && isTokenIn(lookAhead(2), COLON));
  }

  private void parseDestructingObject() {
    PsiBuilder.Marker objectMarker = mark();
    if (expectAndAdvance(BRACE_START)) {
      // Each `a` or `@a` entry in a destructured parameter becomes a FORMAL_PARAMETER inside a
      // PROPERTY; commas are optional and the loop stops at the first other token, after which a
      // closing brace is required.
      while (isIdentifier() || isShortThis()) {
        PsiBuilder.Marker propertyMarker = mark();
        PsiBuilder.Marker jsParamMarker = mark();
        if (isShortThis()) {
          advance();
        }
        // TODO add checking in scope!
        advance();
        done(jsParamMarker, JSElementTypes.FORMAL_PARAMETER);
        done(propertyMarker, CoffeeScriptElementTypes.PROPERTY);
        if (isCurrentTokenIn(COMMA)) {
          advance();
        }
      }
      expectAndAdvance(BRACE_END);
    }
    done(objectMarker, JSElementTypes.DESTRUCTURING_OBJECT);
  }

  private void parseObject() {
    PsiBuilder.Marker marker = mark();
    boolean withBraces = false;

    if (isCurrentTokenIn(BRACE_START)) {
      advance();
      withBraces = true;
    }
    boolean firstObjectValue = true;
    // The indent of the object's first line; an implicit object ends as soon as a new line is
    // indented differently, while a braced object adopts the new indent and continues.
    int indent = getCurrentIndent();

    // An implicit object loop exits only through break, when a token is neither a comma nor a key
    // that starts an entry.
    while (!withBraces || !isCurrentTokenIn(BRACE_END)) {
      int offset = getCurrentOffset();
      if (isNewLine()) {
        int newIndent = getCurrentIndent();
        if (indent >= 0 && newIndent > indent && !withBraces ||
            newIndent < indent && !withBraces)
          break;
        else
          indent = newIndent;
      } else if (!firstObjectValue && isNewLine() && 0 < indent && !withBraces)
        break;

      if (isComma()) {
        advance();
        continue;
      } else if (withBraces || (isThisProperty() && isTokenIn(lookAhead(2), COLON)) ||
        (isStringObjectKey()) ||
        (isCurrentTokenIn(IDENTIFIER) && isTokenIn(lookAhead(1), COLON))) {
        if (!withBraces || !isCurrentTokenIn(CoffeeScriptTokenTypes.BRACE_END)) {
          parseAssignObj();
        }
        // If an entry consumed nothing, for instance at end of input inside braces, the loop stops
        // after reporting rather than spinning.
        if (getCurrentOffset() == offset) {
          error("AssignObj expected");
          break;
        }
      } else {
        break;
      }
      firstObjectValue = false;
    }

    if (withBraces && expect(BRACE_END)) {
      advance();
    }
    done(marker, CoffeeScriptElementTypes.OBJECT);
  }

  private void parseAssignObj() {
    PsiBuilder.Marker marker = mark();
    // Parses `key: value` when a colon follows the key; otherwise it rolls back and re-parses the
    // key with a reference node, giving shorthand entries such as `{a, @b}`. A token that is not a
    // key leaves an empty PROPERTY.
    if (isObjAssignable()) {
      parseObjAssignable(false);
      if (isCurrentTokenIn(COLON)) {
        advance();
        // A key with a terminator directly after the colon keeps an empty value.
        if (!isExpressionTerminator()) {
          parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
        }
      } else {
        marker.rollbackTo();
        marker = mark();
        parseObjAssignable(true);
      }
    }
    done(marker, CoffeeScriptElementTypes.PROPERTY);
  }

  private void parseObjAssignable(boolean withReference) {
    PsiBuilder.Marker referenceMarker = mark();
    boolean couldBeReference = true;
    // Identifiers and @names can be wrapped as references; number and string keys never are.
    if (isIdentifier()) {
      parseIdentifier();
    } else if (isAlphaNumeric()) {
      parseLiteral(false);
      couldBeReference = false;
    } else if (isThisProperty()) {
      advance();
      parseIdentifier();
    } else {
      couldBeReference = false;
      error("unexpected token");
    }
    if (withReference && couldBeReference) {
      done(referenceMarker, CoffeeScriptElementTypes.REFERENCED_EXPRESSION);
    } else {
      referenceMarker.drop();
    }
  }

  private void parseParenthetical() {
    // The level is raised before the contents so parseBlock inside them stops at the closing ')'
    // instead of reporting it.
    parenthesisLevel++;
    // TODO add PARENTHESIZED_EXPRESSION check?
    PsiBuilder.Marker marker = mark();
    advance();
    // `()` is allowed; otherwise the contents are a one-line sequence in a new scope, without
    // EXPRESSION_STATEMENT wrappers.
    if (!isCurrentTokenIn(PARENTHESIS_END)) {
      parseLineWithNewScope(false);
    }
    if (expect(PARENTHESIS_END)) {
      advance();
    }
    done(marker, CoffeeScriptElementTypes.PARENTHESIZED_EXPRESSION);
    parenthesisLevel--;
  }

  private boolean isRange() {
    if (isCurrentTokenIn(BRACKET_START)) {
      // Parses the first element ahead and rolls back in both outcomes: `[1..5]` is a range, while
      // an element followed by the range symbol and then a comma is treated as an array.
      PsiBuilder.Marker marker = mark(true);
      advance();
      parseOperation();
      if (isRangeSymbol() && lookAhead(1) != COMMA) {
        rollback(marker);
        return true;
      } else {
        rollback(marker);
      }
    }

    return false;
  }

  private boolean parseParameterList() {
    // The scope opened here stays open for the function body and is closed by parseFunction; on
    // failure this method closes it itself.
    startScope();
    PsiBuilder.Marker marker = mark();
    advance();
    while (!eof() && !isCurrentTokenIn(PARENTHESIS_END)) {
      int offset = getCurrentOffset();
      String paramName = parseParam();
      // Only plain identifier parameters return a name, so only those are added to the scope.
      if (paramName != null) {
        addVariableInCurrentScope(paramName);
      }
      // A parameter that consumes nothing ends the list as a failure, which makes parseFunction
      // roll back to before the '('.
      if (offset == getCurrentOffset()) {
        endScope();
        return false;
      }
      if (isCurrentTokenIn(COMMA)) {
        advance();
      }
    }
    if (!isCurrentTokenIn(PARENTHESIS_END)) {
      endScope();
      error("Expected )");
      return false;
    } else {
      advance();
      done(marker, JSStubElementTypes.PARAMETER_LIST);
      return true;
    }
  }

  private void parseSplat() {
    // A SPLAT token is consumed alone; otherwise the splat is three tokens, each consumed here.
    if (isCurrentTokenIn(SPLAT)) {
      advance();
    } else {
      advance();
      advance();
      advance();
    }
  }

  @Nullable
  private String parseParam() {
    if (isCurrentTokenIn(BRACE_START)) {
      // A destructured parameter may have a default value and returns null, so none of its names
      // enter the scope.
      parseDestructingObject();
      if (isCurrentTokenIn(EQ)) {
        advance();
        parseOperation();
      }
      // TODO add DestructingObject scope? need register destructing properties in scope?
      return null;
    } else {
      PsiBuilder.Marker marker = mark();
      String result = parseParamVar();
      // After the name, either a splat or a default value is allowed, not both.
      if (isSplatSymbol()) {
        parseSplat();
      } else if (isCurrentTokenIn(EQ)) {
        advance();
        parseOperation();
      }
      done(marker, JSElementTypes.FORMAL_PARAMETER);
      return result;
    }
  }

  @Nullable
  private String parseParamVar() {
    String result = null;
    // `@name` parameters consume two tokens and return null, so they are not added to the scope.
    if (isThisProperty()) {
      advance();
      expectAndAdvance(IDENTIFIER);
    } else if (isIdentifier()) {
      result = getTokenText();
      advance();
    } else if (isArray()) {
      parseArray(false);
    }
    return result;
  }

  private void parseArray(boolean assigned) {
    // Two passes: the array is first parsed as a literal; if `=` follows at an indent not less
    // than the '[' line's, the parser rolls back and re-parses with assigned true, so `[a, b] =
    // pair` declares a and b as variables.
    int indent = getCurrentIndent();
    PsiBuilder.Marker arrayAssignmentMarker = mark(true);
    PsiBuilder.Marker arrayMarker = mark();
    advance();
    while (!eof() && !isCurrentTokenIn(BRACKET_END)) {
      int offset = getCurrentOffset();
      if (assigned) {
        // variable declaration processing
        // TODO add wtihRange processing
        if (isIdentifier() && !isTokenIn(lookAhead(1), DOT, BRACKET_START)) {
          PsiBuilder.Marker varMarker = mark();
          PsiBuilder.Marker marker = mark();
          advance();
          done(marker, CoffeeScriptElementTypes.VARIABLE);
          done(varMarker, CoffeeScriptElementTypes.VAR_STATEMENT);
        } else {
          parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
        }
      } else {
        parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
      }
      // An element may end with a splat, as in `[first, rest...]`.
      if (isSplatSymbol()) {
        parseSplat();
      }
      if (offset == getCurrentOffset()) {
        error("Unexpected token");
        break;
      }
      skipCommaAndTerminator();
    }
    if (expect(BRACKET_END)) {
      advance();
    }
    done(arrayMarker, CoffeeScriptElementTypes.ARRAY_LITERAL_EXPRESSION);
    boolean eqFound = isCurrentTokenIn(EQ) && getCurrentIndent() >= indent;
    // The re-parse happens once only, because the recursive call passes true and never reaches
    // this branch.
    if (!assigned && eqFound) {
      rollback(arrayAssignmentMarker);
      parseArray(true);
      return;
    }
    // The `=` and the right-hand side are consumed here, not by parseAssignment.
    if (eqFound) {
      arrayAssignmentMarker.drop();
      advance();
      parseOperation();
    } else {
      arrayAssignmentMarker.drop();
    }
  }

  private boolean parseWithPossibleWhileOrForOrIf(@NotNull ParseInvoker invoker) {
    // Trial parse: if a postfix while, for or if follows, the expression is re-parsed inside a new
    // marker that also covers the suffix, so `print x for x in list` becomes a FOR_STATEMENT
    // containing the call and the loop header.
    PsiBuilder.Marker marker = mark(true);
    boolean result = invoker.parse();
    if (isPostWhile() || isPostFor() || isPostIf()) {
      rollback(marker);
      PsiBuilder.Marker expressionWhileMarker = mark();
      invoker.parse();
      if (isWhile()) {
        parseWhileExpression();
        done(expressionWhileMarker, CoffeeScriptElementTypes.WHILE_STATEMENT);
      } else if (isForBody()) {
        parseForBody();
        done(expressionWhileMarker, CoffeeScriptElementTypes.FOR_STATEMENT);
      } else if (isIf()) {
        parseIfCondition();
        done(expressionWhileMarker, CoffeeScriptElementTypes.IF_STATEMENT);
      }
      // Any recognised suffix reports success even when the inner parse returned false.
      return true;
    } else {
      marker.drop();
    }
    return result;
  }

  /*
  Assignable = SimpleAssignable | Array | Object
  SimpleAssignable =
      Identifier OptIdentifierAccessor:acs  -> new yy.Value yes, acs
    | ThisProperty
    | @Value OptAccessor:acs                -> new yy.Value @, acs, 'this'

  ThisProperty = '@' Identifier

  AssignObj = ObjAssignable
    | ObjAssignable ':' Expression
    | ThisProperty
    | ArgumentsObject

  Array =              '[' ']'                                    -> new yy.Arr []
    | '['       Elisions ']'                                     -> new yy.Arr $2
    |       HasElisions ']'                                      -> new yy.Arr $1
    | '[' Elisions AAList OptComma ']'                           -> new yy.Arr $3.concat $2
    |      AAList ']'                                            -> new yy.Arr $1
    |      AAList OptComma ELISION Elisions ']'                  -> new yy.Arr $1.concat($3, $4)

  Object =
      '{' AssignList OptComma '}'   -> yy.Obj.wrap $2
      /* TODO: just '{' AssignList OptComma '}'

  SimpleObjAssignable: Identifier
  ObjAssignable: SimpleObjAssignable | String | NumberLiteral

  Parenthetical = '(' Body ')' -> new yy.Parens $2


  Arguments = CALL_START CALL_END
            | CALL_START ArgList OptComma:comma CALL_END

   ArgList =
    Arg
    | ArgList ',' Arg
    | ArgList OptComma TERMINATOR Arg
    | INDENT ArgList OptComma:comma OUTDENT Arg
    | ArgList OptComma INDENT ArgList OptComma:comma OUTDENT
   Arg =
    Expression
    | '...'

   Expression
    = Value
    |      If
    |      For
    |   While
    | Switch
    | Class

 */
  private void parseSimpleArgs() {
    // Comma-separated expressions, as after when in a switch clause, e.g. `when 1, 2`.
    while (true) {
      parseOperation();
      if (isCurrentTokenIn(COMMA)) {
        advance();
      } else {
        return;
      }
    }
  }

  private void parseSwitch() {
    int switchIndent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();
    // The subject is optional; `switch` alone on its line is followed directly by its clauses.
    if (!isNewLine()) {
      parseOperation();
      if (!isNewLine()) {
        error("Unexpected " + getTokenText());
      }
    }
    int indent = getCurrentIndent();
    // Clauses must be indented deeper than the switch line; their indent is fixed by the first
    // clause's line.
    if (indent <= switchIndent) {
      error("When block must be inside switch block");
    } else {
      parseWhens(indent);
    }
    done(marker, CoffeeScriptElementTypes.SWITCH_STATEMENT);
  }

  private void parseWhens(int indent) {
    // Each clause must start a new line at exactly the clause indent; a different indent ends the
    // clauses, and a non-when, non-else token is reported.
    while (isNewLine()) {
      if (getCurrentIndent() != indent) {
        return;
      }
      if (isCurrentTokenIn(WHEN)) {
        parseWhen();
      } else if (isCurrentTokenIn(CoffeeScriptTokenTypes.ELSE)) {
        parseElse(CoffeeScriptElementTypes.CASE_CLAUSE);
      } else {
        error("WHEN expected");
        return;
      }
    }
    // Reached when the clauses are followed by something other than a new line; at end of input
    // that is not an error.
    if (!eof()) {
      error("Indent expected");
    }
  }

  private void parseElse(@NotNull IElementType elementType) {
    // Shared by switch else clauses, which pass CASE_CLAUSE, so the clause node type is the
    // caller's choice.
    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();

    parseBlockOrLine(indent);
    done(marker, elementType);
  }

  private void parseWhen() {
    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();

    parseSimpleArgs();
    // Raising the counter around the clause body makes a one-line then-if inside it leave a
    // following else line for parseWhens, as in a `when 1 then if a then b` line followed by an
    // `else c` line.
    countOfWaitingForElseKeyword++;
    parseBlockOrThen(indent);
    countOfWaitingForElseKeyword--;
    done(marker, CoffeeScriptElementTypes.CASE_CLAUSE);
  }

  private boolean parsePostfixOperation() {
    PsiBuilder.Marker tempMarker = mark();
    PsiBuilder.Marker lastMarker = tempMarker;
    boolean result = parsePrefixOperation();
    boolean tempMarkerDeleted = false;

    // Only operators glued to the operand on the same line count, so `a ++` with a space is not
    // postfix. Each operator wraps everything so far via precede, so `a++--` nests as
    // POSTFIX(POSTFIX(a)).
    while (POSTFIX_OPERATORS.contains(getTokenType()) &&
        rawLookup(-1) != WHITE_SPACE && !isNewLine()) {
      PsiBuilder.Marker operationMarker = lastMarker.precede();
      // The temporary marker gives precede a start point when the operand produced no marker; it
      // is dropped once the first postfix marker exists in its place.
      if (!tempMarkerDeleted) {
        tempMarker.drop();
        tempMarkerDeleted = true;
      }
      lastMarker = operationMarker;

      advance();
      done(operationMarker, CoffeeScriptElementTypes.POSTFIX_EXPRESSION);
      result = true;
    }
    if (!tempMarkerDeleted) {
      tempMarker.drop();
    }
    return result;
  }

  private boolean parsePrefixOperation() {
    int prefixCount = 0;
    // Counts consecutive prefix operators by looking ahead, then opens one marker per operator
    // before parsing the operand.
    while (PREFIX_OPERATORS.contains(lookAhead(prefixCount))) {
      prefixCount++;
    }
    PsiBuilder.Marker[] prefixMarkers = new PsiBuilder.Marker[prefixCount];
    IElementType[] elementTypes = new IElementType[prefixCount];
    for (int i = 0; i < prefixCount; i++) {
      prefixMarkers[i] = mark();
      // new gets a NEW_EXPRESSION node; any other prefix operator gets PREFIX_EXPRESSION.
      if (isCurrentTokenIn(NEW_KEYWORD)) {
        elementTypes[i] = CoffeeScriptElementTypes.NEW_EXPRESSION;
      } else {
        elementTypes[i] = CoffeeScriptElementTypes.PREFIX_EXPRESSION;
      }
      advance();
    }
    boolean result = parseExpression() || prefixCount > 0;
    // Markers are closed innermost first so `- - x` nests as PREFIX(PREFIX(x)); the result is true
    // if an operand parsed or any prefix was present.
    for (int i = prefixCount - 1; i >= 0; i--) {
      done(prefixMarkers[i], elementTypes[i]);
    }
    return result;
  }

  private boolean callParsingBinaryOperation(int level) {
    // Level -1 is below the lowest binary level, so recursion bottoms out at postfix and prefix
    // operators.
    if (level < 0) {
      return parsePostfixOperation();
    } else {
      return parseBinaryOperation(level);
    }
  }


  private boolean isBinaryOperator(int level) {
    IElementType tokenType = getTokenType();
    // At the relational level a '!' directly before a relational operator is read as part of that
    // operator; parseBinaryOperator then consumes both tokens.
    if (isCurrentTokenIn(EXCL) && BINARY_OPERATION_PRIORITY[level] == RELATIONAL_OPERATIONS) {
      tokenType = lookAhead(1);
    }
    return BINARY_OPERATION_PRIORITY[level].contains(tokenType);
  }

  private void parseBinaryOperator() {
    if (isCurrentTokenIn(EXCL)) {
      advance();
    }
    advance();
  }

  private boolean parseBinaryOperation(int level) {
    PsiBuilder.Marker tempMarker = mark();
    PsiBuilder.Marker lastMarker = tempMarker;
    boolean result = callParsingBinaryOperation(level - 1);
    boolean tempMarkerDeleted = false;

    // Left-associative: each operator precedes the node built so far, so `a - b - c` becomes
    // BINARY(BINARY(a - b) - c). An operator at the start of a new line ends the operation.
    while (isBinaryOperator(level) && !isNewLine()) {
      PsiBuilder.Marker operationMarker = lastMarker.precede();
      if (!tempMarkerDeleted) {
        tempMarker.drop();
        tempMarkerDeleted = true;
      }
      lastMarker = operationMarker;
      parseBinaryOperator();
      callParsingBinaryOperation(level - 1);
      done(operationMarker, BINARY_OPERATIONS_ELEMENT[level]);
      result = true;
    }

    if (!tempMarkerDeleted) {
      tempMarker.drop();
    }
    return result;
  }

  private boolean parseAssignment() {
    PsiBuilder.Marker assignmentMarker = mark();
    PsiBuilder.Marker definitionMarker = mark();
    // Starts at the highest level index, which binds loosest, and the left side is wrapped as
    // DEFINITION_EXPRESSION when an assignment operator follows.
    boolean result = parseBinaryOperation(BINARY_OPERATION_PRIORITY.length - 1);
    if (ASSIGNMENT_OPERATIONS.contains(getTokenType())) {
      done(definitionMarker, CoffeeScriptElementTypes.DEFINITION_EXPRESSION);
      advance();
      // Right-associative through recursion: `a = b = c` becomes ASSIGN(DEF(a), ASSIGN(DEF(b),
      // c)).
      result = parseAssignment();
      done(assignmentMarker, CoffeeScriptElementTypes.ASSIGN_EXPRESSION);
    } else {
      definitionMarker.drop();
      assignmentMarker.drop();
    }
    return result;
  }

  private boolean parseOperation() {
    return parseAssignment();
  }

  private void parseVariable() {
    int variableIndent = getCurrentIndent();
    PsiBuilder.Marker varMarker = mark();
    PsiBuilder.Marker marker = mark();
    String variableName = getTokenText();
    // The name enters the current scope before the value is parsed, so references to it inside the
    // value resolve to this declaration.
    addVariableInCurrentScope(variableName);
    parseIdentifier();
    // Consumes the token after the name before the value is parsed.
    advance();
    if (isNewLine()) {
      int indent = getCurrentIndent();
      // A value placed on a following line must not be indented less than the name.
      if (indent < variableIndent) {
        error("UNEXPECTED 'OUTDENT'");
      }
      parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
    } else {
      parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
    }

    // You need to decide as local variable or as global variable for Java. In JavaScript it's one thing
    done(marker, getScopeDeep() == 1 ? CoffeeScriptElementTypes.VARIABLE : CoffeeScriptElementTypes.LOCAL_VARIABLE);
    done(varMarker, CoffeeScriptElementTypes.VAR_STATEMENT);
  }

  private boolean parseValueOrInvocation(
    @Nullable PsiBuilder.Marker referenceMarker,
    @Nullable PsiBuilder.Marker invocationMarker,
    boolean invocationAllowed
  ) {
    int indent = getCurrentIndent();
    // Only this and simple assignables report referenced, and only those get a
    // REFERENCED_EXPRESSION node.
    boolean referenced = parseValue();
    if (referenceMarker != null) {
      if (referenced) {
        done(referenceMarker, CoffeeScriptElementTypes.REFERENCED_EXPRESSION);
      } else {
        referenceMarker.drop();
      }
    }
    // The return value is false when the value is followed by a call, so callers know the chain's
    // last element is an invocation.
    if (isInvocationWithBraces()) {
      if (!invocationAllowed) {
        error("Unexpected call");
      }
      parseArgumentList(indent);
      if (invocationMarker != null) {
        done(invocationMarker, CoffeeScriptElementTypes.CALL_EXPRESSION);
      }
      return false;
    } else if (referenced && isExpression() && !isNewLine() && hasSpaceBefore()) {
      if (!invocationAllowed) {
        error("Unexpected call");
      }
      parseArgumentList(indent);
      if (invocationMarker != null) {
        done(invocationMarker, CoffeeScriptElementTypes.CALL_EXPRESSION);
      }
      return false;
    } else {
      return true;
    }
  }

  private boolean parseValuesAndInvocations(boolean finishInvocation, boolean invocationAllowed) {
    // A key at the start, as in `a: 1, b: 2`, makes the whole construct an implicit object; braced
    // objects go through parseValue instead.
    if (isObject() && !isCurrentTokenIn(CoffeeScriptTokenTypes.BRACE_START)) {
      parseObject();
      return true;
    }
    // A chain starting with a number, string or boolean never takes an implicit call at its end.
    boolean isCallable = !isCurrentTokenIn(NUMBER, STRING_LITERAL, BOOL);
    int indent = getCurrentIndent();
    PsiBuilder.Marker implicitInvocationMarker = mark();
    boolean lastValueInvocation = false;
    // Two moving markers build nested nodes left to right: rightMarker becomes the reference node
    // and leftMarker the call node of the current step, and each step precedes the last so
    // `a.b(c).d` nests with a innermost.
    PsiBuilder.Marker leftMarker = mark(); // invocation
    PsiBuilder.Marker rightMarker = mark(); // reference
    if (!parseValueOrInvocation(rightMarker, leftMarker, invocationAllowed)) {
      leftMarker = leftMarker.precede();
      lastValueInvocation = true;
    }
    rightMarker = leftMarker;
    leftMarker = leftMarker.precede();
    if (isExist()) {
      advance();
    }
    while (isAccessor(indent)) {
      lastValueInvocation = false;

      if (!parseAccessor(rightMarker, leftMarker)) {
        leftMarker = leftMarker.precede();
        lastValueInvocation = true;
      }
      rightMarker = leftMarker;
      leftMarker = leftMarker.precede();
      // A braced call directly after an accessor closes the current node as a CALL_EXPRESSION and
      // opens fresh markers for the rest of the chain.
      if (isInvocationWithBraces()) {
        // i.e. Assign("classCall")! => Call($(), Assign())
        parseArgumentList(indent);
        done(rightMarker, CoffeeScriptElementTypes.CALL_EXPRESSION);
        rightMarker = leftMarker;
        leftMarker = leftMarker.precede();
      }
    }

    // The markers opened for a step that never came are discarded.
    rightMarker.drop();
    leftMarker.drop();

    // After the chain, arguments on the same line or an implicit object on deeper following lines
    // make the whole chain the callee of one CALL_EXPRESSION, but only when finishInvocation is
    // set.
    if (((isNewLine() && isArgumentObject(indent)) || (!isNewLine() && isExpression())) &&
        finishInvocation && isCallable) {
      lastValueInvocation = true;
      parseArgumentList(indent);
      done(implicitInvocationMarker, CoffeeScriptElementTypes.CALL_EXPRESSION);
    } else {
      implicitInvocationMarker.drop();
    }
    return !lastValueInvocation;
  }

  private boolean parseExpression() {
    boolean skip = false;
    // Functions are tried first because `(a) ->` starts like a parenthetical; parseFunction rolls
    // back when no arrow follows.
    if (isCode()) {
      skip = parseFunction();
    }
    if (!skip) {
      if (isCurrentTokenIn(DO_KEYWORD)) {
        parseDoExpression();
      } else if (isCurrentTokenIn(CoffeeScriptTokenTypes.CLASS)) {
        parseClass();
        // Block constructs return false so they are not wrapped in EXPRESSION_STATEMENT or treated
        // as parsed operands.
        return false;
      } else if (isIf() && !isPostIf()) {
        parseIf();
        return false;
      } else if (isWhile() && !isPostWhile()) {
        parseWhile();
        return false;
      } else if (isLoop()) {
        parseLoop();
        return false;
      } else if (isValue()) {
        parseValuesAndInvocations(true, true);
      } else if (isForBody() && !isPostFor()) {
        parseFor();
        return false;
      } else if (isSwitch()) {
        parseSwitch();
        return false;
      } else if (isCurrentTokenIn(CoffeeScriptTokenTypes.TRY)) {
        parseTry();
        return false;
      } else if (isThrow()) {
        parseThrow();
      } else {
        // A postfix keyword at this point is left for the caller without an error, unless it
        // starts a line.
        if (!(isIf() || isWhile() || isForBody()) || isNewLine()) {
          error("Unexpected token");
        }
        return false;
      }
    }
    return true;
  }

  private void parseDoExpression() {
    advance();
    // The do keyword gets no node; the following expression is parsed in its place.
    myExpressionInvoker.parse();
    //TODO do /pattern_1/, i
  }

  private boolean isPostIf() {
    // The invoker only advances over the suffix; its return value is ignored by isPostSuffix.
    return isIf() && isPostSuffix(new ParseInvoker() {
      public boolean parse() {
        parseIfCondition();
        return false;
      }
    });
  }

  private boolean isPostWhile() {
    return isWhile() && isPostSuffix(new ParseInvoker() {
      public boolean parse() {
        parseWhileExpression();
        return false;
      }
    });
  }

  private boolean isPostFor() {
    return isForBody() && isPostSuffix(new ParseInvoker() {
      public boolean parse() {
        parseForBody();
        return false;
      }
    });
  }

  private boolean endOfOneLineFunctionScope() {
    // A one-line function body may be followed only by a line break, end of input or a closing
    // bracket of any kind.
    return (isNewLine() || eof() ||
      isCurrentTokenIn(PARENTHESIS_END, BRACE_END, BRACKET_END)
    );
  }

  private boolean parseFunction() {
    int codeIndent = getCurrentIndent();
    PsiBuilder.Marker marker = mark(true);
    boolean parameterListParsed = true;
    boolean parametersScopeCreated = false;

    if (isCurrentTokenIn(PARENTHESIS_START)) {
      // The parameter list opens a scope that is closed after the body only when the function is
      // completed; a failed list closes its own scope.
      parameterListParsed = parseParameterList();
      parametersScopeCreated = true;
    }

    if (parameterListParsed &&
        isCurrentTokenIn(CoffeeScriptTokenTypes.FUNCTION, FUNCTION_BIND)
      ) {
      advance();
      boolean newLine = isNewLine();
      // TODO add CS_EXTEND for class declaration
      if (newLine) {
        // A body on the next lines must be indented deeper than the line where the function
        // starts.
        parseBlock(codeIndent, true);
      } else {
        // An empty one-line body is allowed, as in `f = ->`.
        if (isExpression() || isStatement()) {
          parseLineWithNewScope(true);
        }
        // Outside one-line contexts such as parentheses, any token left after a one-line body is
        // an error.
        if (!oneLineState.peek() && !endOfOneLineFunctionScope()) {
          error("Unexpected " + getTokenText());
        }
      }
      done(marker, CoffeeScriptElementTypes.FUNCTION_EXPRESSION);
      if (parametersScopeCreated) {
        endScope();
      }
      return true;
    } else {
      rollback(marker);
    }
    return false;
  }

  private void parseReturn() {
    PsiBuilder.Marker marker = mark();
    advance();
    // A bare return followed by a line break or a non-expression token has no value.
    if (!isNewLine() && isExpression()) {
      parseOperation();
    }
    done(marker, CoffeeScriptElementTypes.RETURN_STATEMENT);
  }

  private void parseThrow() {
    PsiBuilder.Marker marker = mark();
    advance();
    parseOperation();
    done(marker, CoffeeScriptElementTypes.THROW_STATEMENT);
  }

  private boolean parseValue() {
    boolean referenced = false;
    // Alternatives are tested in order; a parenthetical or a range is checked before the
    // assignable and literal forms.
    if (isParenthetical()) {
      // Parenthetical
      parseParenthetical();
    } else if (isCurrentTokenIn(CoffeeScriptTokenTypes.THIS)) {
      referenced = true;
      parseThis();
    } else if (isRange()) {
      parseRange();
    } else if (isAssignable()) {
      referenced = parseAssignable();
    } else if (isLiteral()) {
      parseLiteral(true);
    } else if (isSuper()) {
      advance();
    } else {
      error("Unexpected token: " + getTokenType() + " (" + getTokenText() + ") ");
    }
    // A trailing existence token is consumed without a node.
    if (isExist()) {
      advance();
    }
    return referenced;
  }

  private boolean expect(IElementType tokenType) {
    // Reports a mismatch without consuming anything; the caller decides whether to advance.
    if (getTokenType() != tokenType) {
      error("Expect tokenType: " + tokenType + ", but got: " + getTokenType());
      return false;
    }
    return true;
  }

  private boolean expectAndAdvance(IElementType tokenType) {
    // Consumes the token only when it matches.
    if (getTokenType() != tokenType) {
      error("Expect tokenType: " + tokenType + ", but got: " + getTokenType());
      return false;
    } else {
      advance();
      return true;
    }
  }

  private boolean parseAssignable() {
    boolean referenced = false;
    if (isSimpleAssignable()) {
      referenced = true;
      parseSimpleAssignable();
    } else if (isArray()) {
      parseArray(false);
    } else if (isObject()) {
      parseObject();
    } else {
      error("Unexpected token in assignable element");
    }
    return referenced;
  }

  private void parseLiteral(boolean withExpression) {
    // With withExpression false, used for object keys, no node is built and string interpolation
    // is not allowed.
    PsiBuilder.Marker marker = withExpression ? mark() : null;
    if (isString()) {
      // Strings get the JavaScript LITERAL_EXPRESSION type, while numbers, booleans, regexes and
      // embedded JavaScript get the CoffeeScript one.
      parseString(withExpression);
      if (withExpression)
        done(marker, JSElementTypes.LITERAL_EXPRESSION);
    } else if (isCurrentTokenIn(CoffeeScriptTokenTypes.NUMBER, CoffeeScriptTokenTypes.BOOL)) {
      advance();
      if (withExpression)
        done(marker, CoffeeScriptElementTypes.LITERAL_EXPRESSION);
    } else if (isRegexp()) {
      parseRegexp();
      if (withExpression) {
        done(marker, CoffeeScriptElementTypes.LITERAL_EXPRESSION);
      }
    } else if (isCurrentTokenIn(JAVASCRIPT_LITERAL)) {
      // Embedded JavaScript is consumed as three tokens.
      advance();
      advance();
      advance();
      if (withExpression) {
        done(marker, CoffeeScriptElementTypes.LITERAL_EXPRESSION);
      }
    } else {
      if (withExpression) {
        marker.drop();
      }
      error("Unexpected token");
    }
  }

  private void parseRange() {
    if (expect(BRACKET_START)) {
      PsiBuilder.Marker marker = mark();
      advance();
      // The start value is optional, so `[..b]` parses; a missing range symbol or closing bracket
      // is reported but the RANGE node is still completed.
      if (!isSplatOrRange()) {
        parseOperation();
      }
      if (isSplatOrRange()) {
        if (isSplatSymbol()) {
          parseSplat();
        } else {
          advance();
        }
        if (!isCurrentTokenIn(BRACKET_END)) {
          parseOperation();
        }
        if (isCurrentTokenIn(BRACKET_END)) {
          advance();
        } else {
          error("] expected");
        }
      } else {
        error("... expected");
      }
      done(marker, CoffeeScriptElementTypes.RANGE);
    }
  }

  private void parseThis() {
    // For the short '@' form, THIS_PROPERTY covers just '@', and a name or prototype token
    // starting one character later is joined with it into a REFERENCED_EXPRESSION, e.g. `@name`;
    // `@ name` with a space is not joined.
    if (isShortThis()) {
      PsiBuilder.Marker referenceMarker = mark();
      PsiBuilder.Marker marker = mark();
      int offset = getCurrentOffset();
      advance();
      done(marker, CoffeeScriptElementTypes.THIS_PROPERTY);
      if ((offset + 1 == getCurrentOffset() && (isIdentifier() || isPrototype()))) {
        done(referenceMarker, CoffeeScriptElementTypes.REFERENCED_EXPRESSION);
        advance();
      } else {
        referenceMarker.drop();
      }
    } else {
      PsiBuilder.Marker marker = mark();
      advance();
      done(marker, CoffeeScriptElementTypes.THIS_PROPERTY);
    }
  }

  private void parseGeneralString(@NotNull IElementType end, boolean interpolationAllowed, @Nullable IElementType stringElementType, @NotNull IElementType... body) {
    PsiBuilder.Marker marker = mark();
    // The opening delimiter is consumed; body tokens outside the allowed list are reported but
    // still consumed so the loop always advances.
    advance();
    while (!eof() && !isCurrentTokenIn(end)) {
      if (isCurrentTokenIn(INTERPOLATION_START)) {
        if (!interpolationAllowed) {
          error("Interpolation is not allowed here");
        }
        advance();
        parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
        // The interpolation end is only checked here; the advance below consumes it, which works
        // because every caller lists INTERPOLATION_END among the body tokens.
        expect(INTERPOLATION_END);
      }
      if (!ArrayUtil.contains(getTokenType(), body)) {
        error("Unexpected element: " + getTokenType());
      }
      advance();
    }
    if (isCurrentTokenIn(end)) { // todos multiline
      advance();
      // TODO add Heregex support
      if (isCurrentTokenIn(REGEX_FLAG)) {
        advance();
      }
    } else {
      error("Expected end of type" + end);
    }
    // Plain strings pass a null type, so they get no node here and parseLiteral supplies the
    // LITERAL_EXPRESSION wrapper.
    if (stringElementType != null) {
      done(marker, stringElementType);
    } else {
      marker.drop();
    }
  }

  private void parseRegexp() {
    if (isCurrentTokenIn(HEREGEX_START)) {
      // Heregex bodies allow line terminators, indentation and plain brackets and parentheses in
      // addition to the ordinary regex tokens.
      parseGeneralString(
        CoffeeScriptTokenTypes.HEREGEX_END, true, CoffeeScriptElementTypes.REGEXP,
        TERMINATOR,
        HEREGEX,
        REGEX_BRACE_START,
        REGEX_BRACE_END,
        REGEX_BRACKET_START,
        REGEX_BRACKET_END,
        REGEX_PARENTHESIS_START,
        REGEX_PARENTHESIS_END,
        REGEX_FLAG,
        ESCAPE_SEQUENCE,
        INTERPOLATION_START,
        INTERPOLATION_END,
        BRACKET_START,
        BRACKET_END,
        PARENTHESIS_START,
        PARENTHESIS_END,
        INDENT
      );
    } else {
      parseGeneralString(
        CoffeeScriptTokenTypes.REGEX_END, true, CoffeeScriptElementTypes.REGEXP,
        REGEX,
        REGEX_BRACE_START,
        REGEX_BRACE_END,
        REGEX_BRACKET_START,
        REGEX_BRACKET_END,
        REGEX_PARENTHESIS_START,
        REGEX_PARENTHESIS_END,
        REGEX_FLAG,
        ESCAPE_SEQUENCE,
        INTERPOLATION_START,
        INTERPOLATION_END
      );
    }
  }

  private void parseString(boolean interpolationAllowed) {
    // A STRING_LITERAL opening token also serves as the closing one; otherwise the string is a
    // heredoc closed by HEREDOC_END.
    if (isCurrentTokenIn(CoffeeScriptTokenTypes.STRING_LITERAL)) {
      parseGeneralString(
        STRING_LITERAL,
        interpolationAllowed,
        null,
        STRING,
        TERMINATOR,
        INTERPOLATION_START,
        INTERPOLATION_END,
        ESCAPE_SEQUENCE
      );
    } else {
      parseGeneralString(
        HEREDOC_END,
        interpolationAllowed,
        null,
        HEREDOC,
        TERMINATOR,
        INTERPOLATION_START,
        INTERPOLATION_END,
        ESCAPE_SEQUENCE
      );
    }
  }

  private void parseArgument() {
    parseWithPossibleWhileOrForOrIf(myExpressionInvoker);
    // An argument may end with a splat, as in `f args...`.
    if (isSplatSymbol()) {
      parseSplat();
    }
  }

  private boolean isArgumentObject(int indent) {
    PsiBuilder.Marker marker = mark(true);
    try {
      // True only for an object starting without a brace on a new line indented deeper than the
      // call; the marker restores the position in every case.
      if (isNewLine() && (getCurrentIndent() > indent) &&
          !isCurrentTokenIn(BRACE_START)) {
        if (isObject()) {
          return true;
        }
      }
      return false;
    } finally {
      rollback(marker);
    }
  }

  private boolean isExpression() {
    // Lookahead predicate, partly by trial parses: closing tokens, separators, operators, relation
    // symbols and postfix suffix keywords cannot begin an expression, and a postfix-operator token
    // counts only after whitespace so `a++` is not read as a call.
    return !eof() && !isExpressionTerminator() &&
        (!isStatement() || isVariable()) &&
        !isCurrentTokenIn(BAD_CHARACTER, PARENTHESIS_END, BRACKET_END, DOT, ELSE, THEN, COMMA,
            WHEN, BRACE_END, BY, COLON, EQ, EXTENDS, EXIST, RANGE, INTERPOLATION_END) &&
        !isOperationSymbol() && !isPostIf() && !isRelationSymbol() && !isSwitchEnd() && !isPostFor() && !isPostWhile() &&
        !isSplatSymbol() &&
        (!isPostfixOperator() || rawLookup(-1) == WHITE_SPACE);
  }

  private void parseArgumentList(int callIndent) {
    argumentListLevel++;
    PsiBuilder.Marker argumentListMarker = mark();

    // Braced form: commas and line terminators between arguments are skipped, and a token that
    // makes no progress ends the list with an error.
    if (isInvocationWithBraces()) {
      parenthesisLevel++;
      advance();
      while (!eof() && !isCurrentTokenIn(PARENTHESIS_END)) {
        int offset = getCurrentOffset();
        skipCommaAndTerminator();
        if (isCurrentTokenIn(PARENTHESIS_END))
          break;
        parseArgument();
        if (offset == getCurrentOffset()) {
          error("Unexpected token");
          break;
        }
      }
      if (expect(PARENTHESIS_END)) {
        advance();
      }
      parenthesisLevel--;
    } else {

      // A comma right after the callee is reported and no arguments are parsed.
      if (getTokenType() != COMMA) {

        while (true) {
          boolean comma = false;
          boolean argumentObject = false;
          // Arguments continue on the same line, or onto the next line when the previous one ended
          // with a comma, e.g. `f a,` followed by an indented `b` gives two arguments.
          while (!eof() && (!isNewLine() || comma) && isExpression()) {
            int offset = getCurrentOffset();
            if (!isExpression())
              break;
            if (isObject()) {
              argumentObject = true;
            }
            parseArgument();
            // A comma counts as a separator only at or beyond the call's indent, or in the
            // outermost argument list.
            if (isCurrentTokenIn(COMMA) &&
                ((getCurrentIndent() >= callIndent) || argumentListLevel == 1)) {
              comma = true;
              advance();
            } else {
              comma = false;
            }
            if (offset == getCurrentOffset()) {
              error("unexpected token");
              break;
            }
          }
          // TODO add splat here
          if (isArgumentObject(callIndent)) {
            argumentObject = true;
            parseArgument();
            comma = false;
          }

          // After an object argument or a trailing comma, deeper lines keep supplying arguments
          // until a line returns to the call's indent or a statement starts.
          if (argumentObject || comma) {
            // Implicit indent...
            while ((getCurrentIndent() > callIndent) && !eof() && !isStatement()) {
              if (isNewLine() && (getCurrentIndent() <= callIndent))
                break;
              int offset = getCurrentOffset();
              if (isExpression()) {
                comma = false;
                parseArgument();
              }
              if (offset == getCurrentOffset()) {
                error("unexpected token");
                break;
              }
            }
          }

          // A comma here starts another round of arguments; a trailing comma with nothing after it
          // is reported.
          if (isComma() && ((getCurrentIndent() >= callIndent) || !isNewLine())) {
            advance();
          } else {
            if (comma) {
              error("Unexpected: " + getTokenText());
            }
            break;
          }
        }
      } else {
        error("Unexpected comma");
      }
    }
    done(argumentListMarker, CoffeeScriptElementTypes.ARGUMENT_LIST);
    argumentListLevel--;
  }

  /**
   * A parse step that can be run twice, first for a trial parse and then for real, by
   * parseWithPossibleWhileOrForOrIf.
   */
  private interface ParseInvoker {
    boolean parse();
  }

  private class StatementInvoker implements ParseInvoker {
    public final boolean parse() {
      // parseStatement reports success in every case, so statements always count as parsed.
      return parseStatement();
    }
  }

  private class ExpressionInvoker implements ParseInvoker {
    public final boolean parse() {
      // The expression entry point is the assignment level, so postfix suffixes wrap whole
      // assignments.
      return parseOperation();
    }
  }


}
