// Stand-in for the host's com.intellij.psi.codeStyle.CommonCodeStyleSettings: the settings the formatter reads, with their usual defaults.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  /** Brace styles. */
  public static final int END_OF_LINE = 1;
  public static final int NEXT_LINE_IF_WRAPPED = 5;
  /** Wrapping styles. */
  public static final int DO_NOT_WRAP = 0;

  /** Columns per indent level (CoffeeScript's usual 2). */
  public int INDENT_SIZE = 2;

  public boolean KEEP_LINE_BREAKS = true;
  public int KEEP_BLANK_LINES_IN_CODE = 2;
  public boolean KEEP_FIRST_COLUMN_COMMENT = true;
  public boolean KEEP_SIMPLE_METHODS_IN_ONE_LINE = false;

  public int BRACE_STYLE = END_OF_LINE;
  public int METHOD_BRACE_STYLE = END_OF_LINE;
  public boolean SPACE_BEFORE_IF_LBRACE = true;
  public boolean SPACE_BEFORE_METHOD_LBRACE = true;
  public boolean SPACE_BEFORE_ELSE_KEYWORD = true;

  public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
  public boolean SPACE_AROUND_LOGICAL_OPERATORS = true;
  public boolean SPACE_AROUND_EQUALITY_OPERATORS = true;
  public boolean SPACE_AROUND_RELATIONAL_OPERATORS = true;
  public boolean SPACE_AROUND_BITWISE_OPERATORS = true;
  public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
  public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
  public boolean SPACE_AROUND_SHIFT_OPERATORS = true;
  public boolean SPACE_AROUND_UNARY_OPERATOR = false;
  public boolean SPACE_AFTER_COMMA = true;
  public boolean SPACE_BEFORE_COMMA = false;
  public boolean SPACE_WITHIN_ARRAY_INITIALIZER_BRACES = false;

  public boolean ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE = false;
  public boolean ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE = false;
  public int METHOD_PARAMETERS_WRAP = DO_NOT_WRAP;
  public boolean METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
  public boolean METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
  public boolean ALIGN_MULTILINE_PARAMETERS_IN_CALLS = false;
}
