/*
 * Computes the spacing between two adjacent children of a CoffeeScript node by extending the
 * JavaScript spacing processor. It overrides the cases CoffeeScript writes differently: negation
 * written as `not`, calls with or without parentheses, property colons, `then` in case clauses and
 * braces after line comments. Each instance handles one pair and leaves its answer in myResult.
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
import com.intellij.psi.tree.IElementType;

import org.bralarex.formatter.CoffeeScriptCodeStyleSettings;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;

public class CsSpacingProcessor extends JSSpacingProcessor {
  /**
   * Text of the word form of the EXCL token; the one-character `!` never matches it.
   */
  private static final String EXCL_WORD = "not";
  /**
   * Set by calculateCustomSettings and read by visitProperty, so it must be set first.
   */
  private CoffeeScriptCodeStyleSettings myCoffeeScriptCodeStyleSettings;

  public CsSpacingProcessor(ASTNode parent, ASTNode child1, ASTNode child2, CodeStyleSettings settings, Language dialect) {
    super(parent, child1, child2, settings, dialect);
  }

  protected boolean getSpaceAroundOption(IElementType opSign) {
    // An EXCL written as the word `not` on either side always gets spaces around it; `!` follows
    // the JavaScript option.
    if (opSign == JSTokenTypes.EXCL) {
      if (myChild1.getText().equals(EXCL_WORD) || myChild2.getText().equals(EXCL_WORD)) return true;
    }

    return super.getSpaceAroundOption(opSign);
  }

  protected void setUnaryOperatorSpacing(IElementType opType) {
    // The length test separates `not x`, which gets one space, from `!x`, which keeps JavaScript
    // spacing.
    if(myChild1.getElementType() == JSTokenTypes.EXCL && myChild1.getTextLength() > 1) { // that's the "not" word
      setSingleSpace(true);
    } else {
      super.setUnaryOperatorSpacing(opType);
    }
  }

  protected void calculateCustomSettings(final CodeStyleSettings settings, final Language dialect) {
    myCoffeeScriptCodeStyleSettings = settings.getCustomSettings(CoffeeScriptCodeStyleSettings.class);
  }

  protected void setBraceSpace(boolean needSpaceSetting, int braceStyleSetting, final TextRange textRange) {
    // Gives no spaces and exactly one line break after a line comment, keeping breaks and blank
    // lines as the settings say.
    if (type1 == JSTokenTypes.END_OF_LINE_COMMENT) { // line comment is always followed by \n
      myResult = Spacing.createSpacing(0, 0, 1, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
      return;
    }
    final int spaces = needSpaceSetting ? 1 : 0;
    // With NEXT_LINE_IF_WRAPPED and a range, the line break depends on that range. Otherwise
    // END_OF_LINE and NEXT_LINE_IF_WRAPPED need 0 line breaks and all others need 1, with no blank
    // lines kept.
    if (braceStyleSetting == CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED && textRange != null) {
      myResult = Spacing.createDependentLFSpacing(spaces, spaces, textRange, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE);
    } else {
      final int lineBreaks = (braceStyleSetting == CommonCodeStyleSettings.END_OF_LINE ||
                              braceStyleSetting == CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED) ? 0 : 1;
      myResult = Spacing.createSpacing(spaces, spaces, lineBreaks, true, 0);
    }
  }

  public void visitCallExpression(ASTNode node) {
    // A callee followed by nothing, or by anything not starting with `(`, gets one space, as in `f
    // x`.
    if (myChild2 == null || !myChild2.getText().startsWith("(")) {
      setSingleSpace(true);
    } else if (type2 == JSElementTypes.ARGUMENT_LIST){
      // With parentheses, the result depends on whether whitespace already follows the callee, so
      // `f (x)` and `f(x)` each keep their form.
      final ASTNode nodeBetween = myChild1.getTreeNext();
      setSingleSpace(nodeBetween != null && nodeBetween.getElementType() == JSTokenTypes.WHITE_SPACE);
    }
  }

  public void visitProperty(final ASTNode node) {
    // The space before the colon follows the CoffeeScript setting, never with a line break; pairs
    // not touching the colon are left unset here.
    if (type2 == JSTokenTypes.COLON) {
      int spaces = myCoffeeScriptCodeStyleSettings.SPACE_BEFORE_PROPERTY_COLON ? 1 : 0;
      myResult = Spacing.createSpacing(spaces, spaces, 0, false, 0);
    } else if (type1 == JSTokenTypes.COLON) {
      int spaces = myCoffeeScriptCodeStyleSettings.SPACE_AFTER_PROPERTY_COLON ? 1 : 0;

      // line break right after ":" only if property's value is an object itself
      if (myChild2.getElementType() == JSElementTypes.OBJECT_LITERAL_EXPRESSION) {
        myResult = Spacing.createSpacing(spaces, spaces, 1, false, 0);
      } else {
        myResult = Spacing.createSpacing(spaces, spaces, 0, false, 0);
      }
    }
  }

  public void visitCaseClause(ASTNode node) {
    // One space after `then`, as in `when 1 then x`.
    if (type1 == CoffeeScriptTokenTypes.THEN) {
      setSingleSpace(true);
    } else {
      super.visitCaseClause(node);
    }
  }
}
