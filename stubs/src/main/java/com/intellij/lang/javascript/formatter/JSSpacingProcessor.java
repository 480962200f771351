// Stand-in for the host's com.intellij.lang.javascript.formatter.JSSpacingProcessor: the spacing between two neighbouring children, by the parent's element type; only the JavaScript basics.
package com.intellij.lang.javascript.formatter;

import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSLocalVariableImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;

public class JSSpacingProcessor {
  protected ASTNode myParent;
  protected ASTNode myChild1;
  protected ASTNode myChild2;
  protected IElementType type1;
  protected IElementType type2;
  protected CodeStyleSettings mySettings;
  protected Spacing myResult;

  public JSSpacingProcessor(ASTNode parent, ASTNode child1, ASTNode child2, CodeStyleSettings settings, Language dialect) {
    myParent = parent;
    myChild1 = child1;
    myChild2 = child2;
    mySettings = settings;
    type1 = child1.getElementType();
    type2 = child2.getElementType();
    calculateCustomSettings(settings, dialect);

    final IElementType type = parent.getElementType();
    final PsiElement psi = parent.getPsi();
    if (psi instanceof PsiFile) visitFile(parent);
    else if (type == JSElementTypes.BLOCK_STATEMENT) processBlock(parent);
    else if (type == JSElementTypes.OBJECT_LITERAL_EXPRESSION) visitObjectLiteralExpression(parent);
    else if (type == JSElementTypes.ARRAY_LITERAL_EXPRESSION) visitArrayLiteralExpression(parent);
    else if (type == JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION) visitIndexedPropertyAccessExpression(parent);
    else if (type == JSElementTypes.FUNCTION_EXPRESSION) visitFunctionDeclaration(parent);
    else if (type == JSElementTypes.IF_STATEMENT) visitIfStatement(parent);
    else if (type == JSElementTypes.CASE_CLAUSE) visitCaseClause(parent);
    else if (type == JSElementTypes.PROPERTY) visitProperty(parent);
    else if (type == JSElementTypes.CALL_EXPRESSION) visitCallExpression(parent);
    else if (type == JSElementTypes.ASSIGNMENT_EXPRESSION) visitAssignmentExpression(parent);
    // a dialect's local variable has an element type of its own; its PSI tells it
    else if (psi instanceof JSLocalVariableImpl) visitLocalVariable(parent);
    else if (type == JSElementTypes.VARIABLE) visitVariable(parent);
    else visitElement(parent);
  }

  public Spacing getResult() {
    return myResult;
  }

  /** The JavaScript base has no custom settings of its own; dialects read theirs here. */
  protected void calculateCustomSettings(CodeStyleSettings settings, Language dialect) {
  }

  protected void setSingleSpace(boolean needSpace) {
    final int spaces = needSpace ? 1 : 0;
    myResult = Spacing.createSpacing(spaces, spaces, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
  }

  protected void setLineBreakSpace(boolean needLineBreak, boolean needSpace) {
    if (needLineBreak) {
      myResult = Spacing.createSpacing(0, 0, 1, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    } else {
      setSingleSpace(needSpace);
    }
  }

  /** Before an opening brace (a block): on the same line for END_OF_LINE, else on the next. */
  protected void setBraceSpace(boolean needSpaceSetting, int braceStyleSetting, TextRange blockRange) {
    final int spaces = needSpaceSetting ? 1 : 0;
    // blockRange is ignored, so every style but END_OF_LINE forces a line feed,
    // NEXT_LINE_IF_WRAPPED included; the platform breaks the line for NEXT_LINE_IF_WRAPPED only
    // when the header range is wrapped.
    final int lineFeeds = braceStyleSetting == CommonCodeStyleSettings.END_OF_LINE ? 0 : 1;
    myResult = Spacing.createSpacing(spaces, spaces, lineFeeds, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
  }

  /** Whether a binary operator gets spaces around it, by its family. */
  protected boolean getSpaceAroundOption(IElementType opSign) {
    final String op = (type1 == opSign ? myChild1 : myChild2).getText();
    switch (op) {
      case "*": case "/": case "%": case "**": case "//": case "%%":
        return mySettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS;
      case "+": case "-":
        return mySettings.SPACE_AROUND_ADDITIVE_OPERATORS;
      case "<<": case ">>": case ">>>":
        return mySettings.SPACE_AROUND_SHIFT_OPERATORS;
      case "&": case "|": case "^":
        return mySettings.SPACE_AROUND_BITWISE_OPERATORS;
      case "&&": case "||": case "and": case "or": case "?":
        return mySettings.SPACE_AROUND_LOGICAL_OPERATORS;
      case "==": case "!=": case "===": case "!==": case "is": case "isnt":
        return mySettings.SPACE_AROUND_EQUALITY_OPERATORS;
      default: // <, >, <=, >=, in, of, instanceof and their negations
        return mySettings.SPACE_AROUND_RELATIONAL_OPERATORS;
    }
  }

  protected void setUnaryOperatorSpacing(IElementType opType) {
    setSingleSpace(mySettings.SPACE_AROUND_UNARY_OPERATOR);
  }

  /** Commas, and the operators of binary, prefix and postfix expressions. */
  public void visitElement(ASTNode node) {
    final IElementType type = node.getElementType();
    if (type1 == JSTokenTypes.COMMA) {
      setSingleSpace(mySettings.SPACE_AFTER_COMMA);
    } else if (type2 == JSTokenTypes.COMMA) {
      setSingleSpace(mySettings.SPACE_BEFORE_COMMA);
    } else if (type == JSElementTypes.BINARY_EXPRESSION) {
      if (isOperator(myChild2)) {
        setSingleSpace(getSpaceAroundOption(type2));
      } else if (isOperator(myChild1)) {
        setSingleSpace(getSpaceAroundOption(type1));
      }
    } else if (type == JSElementTypes.PREFIX_EXPRESSION && isOperator(myChild1)) {
      setUnaryOperatorSpacing(type1);
    } else if (type == JSElementTypes.POSTFIX_EXPRESSION && isOperator(myChild2)) {
      setUnaryOperatorSpacing(type2);
    }
  }

  public void visitObjectLiteralExpression(ASTNode node) {
    visitElement(node);
  }

  public void visitArrayLiteralExpression(ASTNode node) {
    visitElement(node);
  }

  public void visitIndexedPropertyAccessExpression(ASTNode node) {
    visitElement(node);
  }

  public void visitCallExpression(ASTNode node) {
    visitElement(node);
  }

  public void visitProperty(ASTNode node) {
    visitElement(node);
  }

  public void visitCaseClause(ASTNode node) {
    visitElement(node);
  }

  /** Functions (declarations and expressions): the body block after a brace space. */
  public void visitFunctionDeclaration(ASTNode node) {
    if (type2 == JSElementTypes.BLOCK_STATEMENT) {
      setBraceSpace(mySettings.SPACE_BEFORE_METHOD_LBRACE, mySettings.METHOD_BRACE_STYLE, headerRange());
    } else {
      visitElement(node);
    }
  }

  public void visitIfStatement(ASTNode node) {
    if (type2 == JSElementTypes.BLOCK_STATEMENT) {
      setBraceSpace(mySettings.SPACE_BEFORE_IF_LBRACE, mySettings.BRACE_STYLE, headerRange());
    } else {
      visitElement(node);
    }
  }

  public void visitFile(ASTNode node) {
    processBlock(node);
  }

  /** Statements of a block or file: each on its own line, blank lines kept up to the setting. */
  protected void processBlock(ASTNode node) {
    if (myChild1.getPsi() instanceof JSStatement && myChild2.getPsi() instanceof JSStatement) {
      myResult = Spacing.createSpacing(0, 0, 1, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    } else {
      visitElement(node);
    }
  }

  public void visitVariable(ASTNode node) {
    processAssignmentSign(node);
  }

  public void visitLocalVariable(ASTNode node) {
    processAssignmentSign(node);
  }

  public void visitAssignmentExpression(ASTNode node) {
    processAssignmentSign(node);
  }

  private void processAssignmentSign(ASTNode node) {
    if (isAssignmentSign(myChild1) || isAssignmentSign(myChild2)) {
      setSingleSpace(mySettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
    } else {
      visitElement(node);
    }
  }

  /** From the parent's start to the end of the first child: the header before a block. */
  private TextRange headerRange() {
    return new TextRange(myParent.getTextRange().getStartOffset(), myChild1.getTextRange().getEndOffset());
  }

  /** A token (not a comment) among the children of an expression: its operator. */
  private static boolean isOperator(ASTNode node) {
    return node.getFirstChildNode() == null && !(node.getPsi() instanceof PsiComment);
  }

  /** `=` and the compound assignments (`+=`, `||=`, `?=`, ...) as tokens of an assignment. */
  private static boolean isAssignmentSign(ASTNode node) {
    final String text = node.getText();
    return node.getFirstChildNode() == null && (node.getElementType() == JSTokenTypes.EQ ||
                                                text.endsWith("=") && !text.equals("==") && !text.equals("!=") && !text.equals("<=") && !text.equals(">="));
  }
}
