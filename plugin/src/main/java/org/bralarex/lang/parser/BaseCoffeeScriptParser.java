package org.bralarex.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bralarex.lang.lexer.CoffeeScriptTokenSets;
import org.jetbrains.annotations.Nullable;

import static org.bralarex.lang.lexer.CoffeeScriptTokenTypes.*;

/**
 * What CoffeeScriptParser builds on: the builder, the layout (line breaks and indentation are
 * whitespace to the builder, so they are measured from the text), the scopes of declared names,
 * and the token predicates of the grammar.
 */
public abstract class BaseCoffeeScriptParser implements PsiParser {
  private PsiBuilder myBuilder;
  private final List<Scope> myScopes = new ArrayList<Scope>();
  /** Each name declared, in order, so that a rollback can take back those declared since its mark. */
  private final List<Declaration> myDeclarations = new ArrayList<Declaration>();
  /** The open scopes and the count of declarations at each rollback point, restored by rollback. */
  private final Map<PsiBuilder.Marker, RollbackPoint> myRollbackPoints = new IdentityHashMap<PsiBuilder.Marker, RollbackPoint>();

  private static class Scope {
    /** Opened inside a line (a one-line body, a parameter list) rather than at a line's first token. */
    final boolean myInLine;
    final Set<String> myNames;

    Scope(boolean inLine, Set<String> names) {
      myInLine = inLine;
      myNames = names;
    }
  }

  private static class Declaration {
    final Scope myScope;
    final String myName;

    Declaration(Scope scope, String name) {
      myScope = scope;
      myName = name;
    }
  }

  private static class RollbackPoint {
    final List<Scope> myScopes;
    final int myDeclarationCount;

    RollbackPoint(List<Scope> scopes, int declarationCount) {
      myScopes = scopes;
      myDeclarationCount = declarationCount;
    }
  }

  public ASTNode parse(IElementType root, PsiBuilder builder) {
    myBuilder = builder;
    myScopes.clear();
    myDeclarations.clear();
    myRollbackPoints.clear();
    PsiBuilder.Marker rootMarker = builder.mark();
    parseRoot();
    while (!eof()) {
      advance();
    }
    rootMarker.done(root);
    return builder.getTreeBuilt();
  }

  protected abstract void parseRoot();

  // Builder access.

  protected PsiBuilder.Marker mark() {
    return myBuilder.mark();
  }

  /**
   * With rollbackPoint, rollback(marker) also restores the scopes, so names declared while trying a
   * form are forgotten when the try is undone.
   */
  protected PsiBuilder.Marker mark(boolean rollbackPoint) {
    PsiBuilder.Marker marker = myBuilder.mark();
    if (rollbackPoint) {
      myRollbackPoints.put(marker, new RollbackPoint(new ArrayList<Scope>(myScopes), myDeclarations.size()));
    }
    return marker;
  }

  protected void done(PsiBuilder.Marker marker, IElementType type) {
    myRollbackPoints.remove(marker);
    marker.done(type);
  }

  protected void rollback(PsiBuilder.Marker marker) {
    RollbackPoint point = myRollbackPoints.remove(marker);
    marker.rollbackTo();
    if (point != null) {
      myScopes.clear();
      myScopes.addAll(point.myScopes);
      while (myDeclarations.size() > point.myDeclarationCount) {
        Declaration declaration = myDeclarations.remove(myDeclarations.size() - 1);
        declaration.myScope.myNames.remove(declaration.myName);
      }
    }
  }

  protected void error(String message) {
    myBuilder.error(message);
  }

  protected void advance() {
    myBuilder.advanceLexer();
  }

  protected boolean eof() {
    return myBuilder.eof();
  }

  @Nullable
  protected IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  @Nullable
  protected String getTokenText() {
    return myBuilder.getTokenText();
  }

  /** The significant token steps ahead (0 = current). */
  @Nullable
  protected IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  /** The raw token steps from the current one, whitespace and comments included; -1 is the one before. */
  @Nullable
  protected IElementType rawLookup(int steps) {
    return myBuilder.rawLookup(steps);
  }

  protected int getCurrentOffset() {
    return myBuilder.getCurrentOffset();
  }

  // Layout.

  private static boolean isSkipped(IElementType type) {
    return CoffeeScriptTokenSets.WHITESPACE_TOKEN_SET.contains(type) || CoffeeScriptTokenSets.COMMENTS_TOKEN_SET.contains(type);
  }

  /**
   * A line break lies between the previous significant token and the current one (or end of
   * input); the first token of the input starts a line too.
   */
  protected boolean isNewLine() {
    int steps = -1;
    IElementType type;
    while ((type = rawLookup(steps)) != null && isSkipped(type)) {
      steps--;
    }
    if (type == null) {
      return true;
    }
    CharSequence text = myBuilder.getOriginalText();
    int end = getCurrentOffset();
    for (int i = myBuilder.rawTokenTypeStart(steps + 1); i < end; i++) {
      if (text.charAt(i) == '\n') {
        return true;
      }
    }
    return false;
  }

  /** Whitespace or a comment directly precedes the current token. */
  protected boolean hasSpaceBefore() {
    IElementType before = rawLookup(-1);
    return before != null && isSkipped(before);
  }

  private int getLineStart() {
    CharSequence text = myBuilder.getOriginalText();
    int start = getCurrentOffset();
    while (start > 0 && text.charAt(start - 1) != '\n') {
      start--;
    }
    return start;
  }

  /** The indentation (spaces and tabs) of the current token's line; 0 at the end of input. */
  protected int getCurrentIndent() {
    if (eof()) {
      return 0;
    }
    CharSequence text = myBuilder.getOriginalText();
    int end = getCurrentOffset();
    int indent = 0;
    for (int i = getLineStart(); i < end && (text.charAt(i) == ' ' || text.charAt(i) == '\t'); i++) {
      indent++;
    }
    return indent;
  }

  /** The column of the current token. */
  protected int getOffsetFromCurrentLine() {
    return getCurrentOffset() - getLineStart();
  }

  // Scopes: the names declared in each open function, block or line; 1 deep at top level.

  protected void startScope() {
    myScopes.add(new Scope(getOffsetFromCurrentLine() > getCurrentIndent(), new HashSet<String>()));
  }

  protected void endScope() {
    if (!myScopes.isEmpty()) {
      myScopes.remove(myScopes.size() - 1);
    }
  }

  protected void addVariableInCurrentScope(String name) {
    if (myScopes.isEmpty()) {
      startScope();
    }
    Scope scope = myScopes.get(myScopes.size() - 1);
    if (scope.myNames.add(name)) {
      myDeclarations.add(new Declaration(scope, name));
    }
  }

  /** Declared in the current scope or an enclosing one. */
  protected boolean isInScope(String name) {
    for (Scope scope : myScopes) {
      if (scope.myNames.contains(name)) {
        return true;
      }
    }
    return false;
  }

  protected int getScopeDeep() {
    return myScopes.size();
  }

  // Token predicates.

  protected static boolean isTokenIn(@Nullable IElementType type, IElementType... types) {
    if (type != null) {
      for (IElementType t : types) {
        if (t == type) {
          return true;
        }
      }
    }
    return false;
  }

  protected boolean isCurrentTokenIn(IElementType... types) {
    return isTokenIn(getTokenType(), types);
  }

  protected void skipCommaAndTerminator() {
    while (isCurrentTokenIn(COMMA, TERMINATOR)) {
      advance();
    }
  }

  protected boolean isComma() {
    return isCurrentTokenIn(COMMA);
  }

  protected boolean isIdentifier() {
    return isCurrentTokenIn(IDENTIFIER);
  }

  protected boolean isThis() {
    return isCurrentTokenIn(THIS);
  }

  /** `@` rather than `this`. */
  protected boolean isShortThis() {
    return isThis() && "@".equals(getTokenText());
  }

  /** `@name`, the name right after the `@`. */
  protected boolean isThisProperty() {
    return isShortThis() && rawLookup(1) == IDENTIFIER;
  }

  protected boolean isSimpleAssignable() {
    return isIdentifier() || isThisProperty();
  }

  protected boolean isArray() {
    return isCurrentTokenIn(BRACKET_START);
  }

  protected boolean isParenthetical() {
    return isCurrentTokenIn(PARENTHESIS_START);
  }

  protected boolean isString() {
    return isCurrentTokenIn(STRING_LITERAL, HEREDOC_START);
  }

  protected boolean isRegexp() {
    return isCurrentTokenIn(REGEX_START, HEREGEX_START);
  }

  /** A number or a string, the keys an object may have besides names. */
  protected boolean isAlphaNumeric() {
    return isCurrentTokenIn(NUMBER) || isString();
  }

  protected boolean isObjAssignable() {
    return isIdentifier() || isAlphaNumeric() || isThisProperty();
  }

  protected boolean isLiteral() {
    return isAlphaNumeric() || isCurrentTokenIn(BOOL, JAVASCRIPT_LITERAL) || isRegexp();
  }

  protected boolean isSuper() {
    return isCurrentTokenIn(SUPER);
  }

  protected boolean isIf() {
    return isCurrentTokenIn(IF, UNLESS);
  }

  protected boolean isWhile() {
    return isCurrentTokenIn(WHILE, UNTIL);
  }

  protected boolean isLoop() {
    return isCurrentTokenIn(LOOP);
  }

  protected boolean isForBody() {
    return isCurrentTokenIn(FOR);
  }

  protected boolean isSwitch() {
    return isCurrentTokenIn(SWITCH);
  }

  /** A `when` or a line-leading `else`: the next clause of a switch, so no expression starts here. */
  protected boolean isSwitchEnd() {
    return isCurrentTokenIn(WHEN) || isCurrentTokenIn(ELSE) && isNewLine();
  }

  protected boolean isThrow() {
    return isCurrentTokenIn(THROW);
  }

  protected boolean isReturn() {
    return isCurrentTokenIn(RETURN);
  }

  /** `name = ...` for a name not yet declared in scope: it declares the name. */
  protected boolean isVariable() {
    return isIdentifier() && lookAhead(1) == EQ && !isInScope(getTokenText());
  }

  /** The statements of the grammar: return, a declaration, break, continue and debugger. */
  protected boolean isStatement() {
    return isReturn() || isVariable() || isCurrentTokenIn(BREAK, CONTINUE, DEBUGGER);
  }

  /** A function: an arrow, or a parenthesized parameter list followed by one. */
  protected boolean isCode() {
    if (isCurrentTokenIn(FUNCTION, FUNCTION_BIND)) {
      return true;
    }
    if (!isParenthetical()) {
      return false;
    }
    int depth = 0;
    for (int steps = 0; ; steps++) {
      IElementType type = lookAhead(steps);
      if (type == null) {
        return false;
      } else if (type == PARENTHESIS_START) {
        depth++;
      } else if (type == PARENTHESIS_END && --depth == 0) {
        return isTokenIn(lookAhead(steps + 1), FUNCTION, FUNCTION_BIND);
      }
    }
  }

  /** The soak `?` right after a value, as in `a?`, `a?.b`, `f?()`. */
  protected boolean isExist() {
    return isCurrentTokenIn(EXIST) && !hasSpaceBefore() && rawLookup(-1) != null;
  }

  protected boolean isPrototype() {
    return isCurrentTokenIn(PROTOTYPE);
  }

  /** A `[` right after a value: an index or a slice. */
  protected boolean isIndex() {
    return isCurrentTokenIn(BRACKET_START) && !hasSpaceBefore() && rawLookup(-1) != null;
  }

  /** A `(` right after a value: a call with parentheses. */
  protected boolean isInvocationWithBraces() {
    return isCurrentTokenIn(PARENTHESIS_START) && !hasSpaceBefore() && rawLookup(-1) != null;
  }

  /**
   * An accessor continues the value: `.name`, `::name`, `[index]`, each perhaps soaked with `?`. A
   * line starting with `.` or `::` continues a value begun on a line indented less, or as much
   * unless the value is in a one-line scope of an earlier line: in a chain of `.then (v) -> v + 1`
   * and `.catch ...` lines under `p`, each continues `p`, not the `1` that ends the line before.
   */
  protected boolean isAccessor(int indent) {
    IElementType type = getTokenType();
    boolean soaked = isExist();
    if (soaked) {
      type = lookAhead(1);
    }
    if (isNewLine()) {
      int lineIndent = getCurrentIndent();
      boolean inLine = !myScopes.isEmpty() && myScopes.get(myScopes.size() - 1).myInLine;
      return isTokenIn(type, DOT, PROTOTYPE) && (lineIndent > indent || lineIndent == indent && !inLine);
    }
    return isTokenIn(type, DOT, PROTOTYPE) || (soaked ? type == BRACKET_START : isIndex());
  }

  protected boolean isSplatSymbol() {
    return isCurrentTokenIn(SPLAT);
  }

  /** `..` or `...` in a range or slice. */
  protected boolean isRangeSymbol() {
    return isCurrentTokenIn(RANGE, SPLAT);
  }

  protected boolean isSplatOrRange() {
    return isRangeSymbol();
  }

  protected boolean isPostfixOperator() {
    return POSTFIX_OPERATORS.contains(getTokenType());
  }

  /** A relational operator, or `not`/`!` before one (`a not in b`). */
  protected boolean isRelationSymbol() {
    return RELATIONAL_OPERATIONS.contains(getTokenType()) ||
           isCurrentTokenIn(EXCL) && RELATIONAL_OPERATIONS.contains(lookAhead(1));
  }

  /**
   * A binary or assignment operator, which cannot start an expression. A sign with a space before
   * it and none after is a prefix instead, as in the call `f -1`.
   */
  protected boolean isOperationSymbol() {
    IElementType type = getTokenType();
    if (isCurrentTokenIn(PLUS, MINUS) && hasSpaceBefore() && !isSkippedOrNull(rawLookup(1))) {
      return false;
    }
    if (ASSIGNMENT_OPERATIONS.contains(type)) {
      return true;
    }
    for (int level = 0; level < BINARY_OPERATION_PRIORITY.length; level++) {
      if (BINARY_OPERATION_PRIORITY[level].contains(type)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isSkippedOrNull(@Nullable IElementType type) {
    return type == null || isSkipped(type);
  }

  /**
   * Nothing more of an expression can follow: end of input, `;`, a comma, a closing bracket, or the
   * `catch`/`finally` after a one-line try body.
   */
  protected boolean isExpressionTerminator() {
    return eof() || isCurrentTokenIn(SEMICOLON, TERMINATOR, COMMA, PARENTHESIS_END, BRACKET_END, BRACE_END,
                                      INTERPOLATION_END, CATCH, FINALLY);
  }
}
