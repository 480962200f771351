/*
 * Adjusts the JavaScript formatter's spacing rules for CoffeeScript syntax, for one pair of
 * neighbouring children (myChild1/type1, myChild2/type2) under a parent node. Many visit methods
 * first let the JavaScript base class fill myResult and then overwrite it for CoffeeScript
 * constructs such as ranges, implicit objects without braces, calls without parentheses, the `not`
 * keyword and `then` clauses. CoffeeScript-only options are read from
 * myCoffeeScriptCodeStyleSettings, which calculateCustomSettings fills. Shared options come from
 * mySettings.
 */
package org.bralarex.formatter.blocks;

import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSSpacingProcessor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;

import org.bralarex.formatter.CoffeeScriptCodeStyleSettings;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.bralarex.lang.parser.CoffeeScriptElementTypes;

public class CoffeeScriptSpacingProcessor extends JSSpacingProcessor {
  /**
   * Text of the negation token when it is written as the keyword rather than `!`.
   */
  private static final String EXCL_WORD = "not";
  /**
   * Assigned only in calculateCustomSettings; every visitor that reads a CoffeeScript-only option
   * depends on that assignment having happened first.
   */
  private CoffeeScriptCodeStyleSettings myCoffeeScriptCodeStyleSettings;


  public CoffeeScriptSpacingProcessor(ASTNode parent,
                                      ASTNode child1,
                                      ASTNode child2,
                                      CodeStyleSettings settings,
                                      Language dialect) {
    super(parent, child1, child2, settings, dialect);
  }

  @Override
  public void visitArrayLiteralExpression(ASTNode node) {
    super.visitArrayLiteralExpression(node);
    // An empty `[]` gets zero spaces. A non-empty array gets exactly one space after `[` and
    // before `]`, but only when the common array-initializer option is on; otherwise the base
    // result stands.
    if (type1 == JSTokenTypes.LBRACKET && type2 == JSTokenTypes.RBRACKET) {
      //do not put any whitespaces inside empty arrays
      myResult = Spacing.createSpacing(0, 0, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    } else if (mySettings.SPACE_WITHIN_ARRAY_INITIALIZER_BRACES && (type1 == JSTokenTypes.LBRACKET || type2 == JSTokenTypes.RBRACKET)) {
      myResult = Spacing.createSpacing(1, 1, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    }
  }

  @Override
  public void visitElement(ASTNode node) {
    super.visitElement(node);
    // Ranges use their own option, so `[1..5]` can be padded independently of array literals.
    if (node.getElementType() == CoffeeScriptElementTypes.RANGE) {
      if (myCoffeeScriptCodeStyleSettings.SPACE_WITHIN_RANGE_BRACKETS && (type1 == JSTokenTypes.LBRACKET || type2 == JSTokenTypes.RBRACKET)) {
        myResult = Spacing.createSpacing(1, 1, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
      }
    }
  }

  @Override public void visitIndexedPropertyAccessExpression(ASTNode node) {
    super.visitIndexedPropertyAccessExpression(node);
    // Here and in the other bracket cases, Spacing.createSpacing(1, 1, 0, ...) means at least and
    // at most one space and no forced line feed.
    if (myCoffeeScriptCodeStyleSettings.SPACE_WITHIN_INDEX_BRACKETS && (type1 == JSTokenTypes.LBRACKET || type2 == JSTokenTypes.RBRACKET)) {
      myResult = Spacing.createSpacing(1, 1, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    }
  }


  @Override
  public void visitObjectLiteralExpression(ASTNode node) {
    super.visitObjectLiteralExpression(node);
    if (type1 == JSTokenTypes.LBRACE && type2 == JSTokenTypes.RBRACE) {//do not put any whitespaces inside empty objects
      myResult = Spacing.createSpacing(0, 0, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    } else if (myCoffeeScriptCodeStyleSettings.SPACE_WITHIN_OBJECT_BRACES && (type1 == JSTokenTypes.LBRACE || type2 == JSTokenTypes.RBRACE)) {
      myResult = Spacing.createSpacing(1, 1, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    }
  }

  @Override
  protected boolean getSpaceAroundOption(IElementType opSign) {
    // The `not` keyword and `!` share the EXCL token type, so the token text tells them apart. For
    // `not`, spaces around are always requested, since `nota` would read as one identifier.
    if (opSign == JSTokenTypes.EXCL) { // check for negation operator
      //try to check 'not' keyword
      if (myChild1.getText().equals(EXCL_WORD) || myChild2.getText().equals(EXCL_WORD)) { //this is 'not' keyword
        return true;
      }
    }
    return super.getSpaceAroundOption(opSign);
  }

  protected void setUnaryOperatorSpacing(IElementType opType) {
    // A length above 1 means the keyword form: `not` has 3 characters and `!` has 1. Only the
    // keyword gets a single space after it.
    if (myChild1.getElementType() == JSTokenTypes.EXCL && myChild1.getTextLength() > 1) { //not operator
      setSingleSpace(true);
    } else {
      super.setUnaryOperatorSpacing(opType);
    }
  }

  protected void calculateCustomSettings(final CodeStyleSettings settings, final Language lang) {
    myCoffeeScriptCodeStyleSettings = settings.getCustomSettings(CoffeeScriptCodeStyleSettings.class);
  }

  protected void setBraceSpace(final boolean needSpaceSetting, final int braceStyleSetting, final TextRange blockRange) {
    // After a line comment, at least one line feed is forced so the brace is not swallowed by the
    // comment.
    if (type1 == JSTokenTypes.END_OF_LINE_COMMENT) {
      myResult = Spacing.createSpacing(0, 0, 1, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
      return;
    }
    int spaces = needSpaceSetting ? 1 : 0;

    // With NEXT_LINE_IF_WRAPPED and a known range, a line feed is added only if blockRange spans
    // several lines.
    if (braceStyleSetting == CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED && blockRange != null) {
      myResult = Spacing.createDependentLFSpacing(spaces, spaces, blockRange, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    } else {
      // END_OF_LINE, or NEXT_LINE_IF_WRAPPED without a range, keeps the brace on the same line
      // (lfs 0). Any other style forces one line feed and keeps no blank lines. Example:
      // needSpaceSetting true with NEXT_LINE gives createSpacing(1, 1, 1, true, 0).
      final boolean blockBraces = braceStyleSetting == CommonCodeStyleSettings.END_OF_LINE || braceStyleSetting == CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED;
      int lfs = blockBraces ? 0 : 1;
      myResult = Spacing.createSpacing(spaces, spaces, lfs, true, 0);
    }
  }


  public void visitCallExpression(ASTNode node) {
    // The base class is not consulted here. A child starting with `(` is an explicit argument
    // list. For anything else, including a null myChild2, a single space is set, as in the
    // implicit call `f x`.
    if (myChild2 != null && myChild2.getText().startsWith("(")) {
      if (type2 == JSElementTypes.ARGUMENT_LIST) {
        final ASTNode space = myChild1.getTreeNext();
        // Keeps the author's choice: `f (x)` stays spaced because whitespace follows `f`, and
        // `f(x)` stays tight.
        setSingleSpace(space != null && space.getElementType() == JSTokenTypes.WHITE_SPACE);
      }
    } else {
      setSingleSpace(true);
    }
  }

  public void visitProperty(final ASTNode node) {
    // Blank lines are never kept around a property colon (last argument 0).
    if (type2 == JSTokenTypes.COLON) {
      final int colonSpaces = myCoffeeScriptCodeStyleSettings.SPACE_BEFORE_PROPERTY_COLON ? 1 : 0;
      myResult = Spacing.createSpacing(colonSpaces, colonSpaces, 0, mySettings.KEEP_LINE_BREAKS, 0);
    } else if (type1 == JSTokenTypes.COLON) {
      final int colonSpaces = myCoffeeScriptCodeStyleSettings.SPACE_AFTER_PROPERTY_COLON ? 1 : 0;
      // BRACE_START as first child marks an object written with braces. Without it, as in `a:`
      // followed by indented `b: 1`, at least one line feed is forced after the colon.
      final boolean withBraces = myChild2.getFirstChildNode() != null && myChild2.getFirstChildNode().getElementType() == CoffeeScriptTokenTypes.BRACE_START;
      if (myChild2.getElementType() == JSElementTypes.OBJECT_LITERAL_EXPRESSION && !withBraces) {
        myResult = Spacing.createSpacing(colonSpaces, colonSpaces, 1, mySettings.KEEP_LINE_BREAKS, 0);
      } else {
        myResult = Spacing.createSpacing(colonSpaces, colonSpaces, 0, mySettings.KEEP_LINE_BREAKS, 0);
      }
    }
  }

  @Override
  public void visitFunctionDeclaration(ASTNode node) {
    super.visitFunctionDeclaration(node);
    // An indented body may share the line with the function only when the option is set and the
    // whole declaration fits on one line.
    if (type2 == CoffeeScriptElementTypes.INDENT_BLOCK) {
      if (mySettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE) {
        myResult = Spacing.createDependentLFSpacing(0, 1, myParent.getTextRange(), mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
      }
    } else if (type2 == CoffeeScriptElementTypes.EXPRESSION_STATEMENT && !mySettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE) {
      myResult = Spacing.createSpacing(0, 0, 1, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    }
  }

  @Override
  public void visitIfStatement(ASTNode node) {
    super.visitIfStatement(node);
    if (type2 == JSTokenTypes.ELSE_KEYWORD) { // if then else case
      // A preceding `then` sibling marks the one-line form `if a then b else c`. Only then is the
      // base spacing replaced via setLineBreakSpace with false.
      ASTNode thenNode = TreeUtil.findSiblingBackward(myChild2, CoffeeScriptTokenTypes.THEN);
      if (thenNode != null) {
        setLineBreakSpace(false, mySettings.SPACE_BEFORE_ELSE_KEYWORD);
      }
    }
  }

  @Override
  public void visitCaseClause(ASTNode node) {
    // A `then` in a case clause is followed by exactly one space.
    if (type1 == CoffeeScriptTokenTypes.THEN) {
      setSingleSpace(true);
    } else {
      super.visitCaseClause(node);
    }
  }

  @Override
  public void visitFile(ASTNode node) {
    // No space before a semicolon at file level. processBlock applies the same rule inside blocks.
    if (type2 == CoffeeScriptTokenTypes.SEMICOLON) {
      setSingleSpace(false);
    } else {
      super.visitFile(node);
    }
  }

  @Override
  public void visitVariable(ASTNode node) {
    super.visitVariable(node);
    processAssignment();
  }

  @Override
  public void visitLocalVariable(ASTNode node) {
    super.visitLocalVariable(node);
    processAssignment();
  }

  @Override
  public void visitAssignmentExpression(ASTNode node) {
    super.visitAssignmentExpression(node);
    processAssignment();
  }

  @Override
  protected void processBlock(ASTNode node) {
    if (type2 == CoffeeScriptTokenTypes.SEMICOLON) {
      setSingleSpace(false);
    } else {
      super.processBlock(node);
    }
  }


  /**
   * Handles `x = a: 1` where the object has no braces: a PROPERTY as the object's first child
   * forces at least one line feed after `=`, keeping the assignment-operator spacing on the `=`
   * line.
   */
  private void processAssignment() {
    if (type1 == JSTokenTypes.EQ && type2 == JSElementTypes.OBJECT_LITERAL_EXPRESSION) {
      final ASTNode firstChildNode = myChild2.getFirstChildNode();
      if (firstChildNode != null && firstChildNode.getElementType() == CoffeeScriptElementTypes.PROPERTY) {
        final int assignmentSpaces = mySettings.SPACE_AROUND_ASSIGNMENT_OPERATORS ? 1 : 0;
        myResult = Spacing.createSpacing(assignmentSpaces, assignmentSpaces, 1, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
      }
    }
  }
}
