/*
 * Tells the shared JavaScript tooling how CoffeeScript differs from JavaScript, so inherited
 * inspections, intentions, formatting and placeholder text fit CoffeeScript files. Many methods
 * return a fixed answer, such as no statement terminators, no imports, and no
 * unresolved-reference, parenthesis or boolean fixes. The others inspect PSI or AST nodes for
 * CoffeeScript-only tokens such as ELSE, heredoc starts, splats and @ parameters. Replacement
 * elements are built by parsing text as a CoffeeScript file through CoffeeScriptChangeUtil.
 */
package org.bralarex.lang.psi;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThrowStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.bralarex.CoffeeScriptDocStringUtil;
import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.file.CoffeeScriptFileType;
import org.bralarex.formatter.blocks.CoffeeScriptBlock;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.bralarex.refactoring.CoffeeScriptChangeUtil;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptJSLanguageConfigurableProvider extends JSInheritedLanguagesConfigurableProvider {
  @NotNull
  public Language getLanguage() {
    return CoffeeScriptLanguage.INSTANCE;
  }

  @NotNull
  public IElementType getCaseClauseDefaultElementType() {
    // CoffeeScript's switch marks its default branch with else, so the ELSE token stands where
    // JavaScript has a default clause.
    return CoffeeScriptTokenTypes.ELSE;
  }

  @Override
  public boolean isBadExpressionStatement(@NotNull PsiElement psiElement) {
    // Returns true only for throw and return statements and false for every other element.
    return psiElement instanceof JSThrowStatement || psiElement instanceof JSReturnStatement;
  }

  @Override
  public boolean isNeedToBeTerminated(@NotNull PsiElement psiElement) {
    return false;
  }

  @Override
  public boolean isLHSExpression(@NotNull PsiElement psiElement) {
    // An element counts as a left-hand side when it is an object literal or when its direct parent
    // is a definition expression.
    return psiElement instanceof JSObjectLiteralExpression ||
           psiElement.getParent() instanceof JSDefinitionExpression;
  }

  @Override
  public JSBlock createSubBlock(@NotNull ASTNode child,
                                Alignment childAlignment,
                                Indent childIndent,
                                Wrap wrap,
                                @NotNull CodeStyleSettings topSettings,
                                @NotNull Language dialect
  ) {
    // The dialect argument is ignored: every child block is a CoffeeScriptBlock built from the
    // given alignment, indent, wrap and settings.
    return new CoffeeScriptBlock(child, childAlignment, childIndent, wrap, topSettings);
  }

  @Override
  public boolean isCaseStatementInterrupted(JSStatement jsStatement) {
    // Returns true for every statement, since a CoffeeScript switch clause never falls through
    // into the next one and needs no break.
    return true;
  }

  @Override
  public boolean shouldRunAnonymousFunctionIntention(@NotNull PsiElement context) {
    return false;
  }

  @Override
  public boolean forConditionShouldUseVariables() {
    return false;
  }

  @Override
  public boolean constructorCallWithoutNewActual() {
    return false;
  }

  @Override
  public boolean unnecessaryBlockStatement(@NotNull PsiElement context) {
    // Only a case clause context reports its block statement as unnecessary. Every other context
    // returns false.
    if (context instanceof JSCaseClause) return true;
    return false;
  }

  @Override
  public void filterUnresolvedReferenceFixes(@NotNull List<LocalQuickFix> fixes) {
    // Empties the caller's list in place, so no unresolved-reference quick fix survives for
    // CoffeeScript elements.
    fixes.clear();
  }

  @Override
  public boolean hasNonBlockBranch(@NotNull PsiElement context) {
    return true;
  }

  @Override
  public boolean isUnresolvedFixEnabled(@NotNull PsiElement context) {
    return false;
  }

  @Override
  public boolean isRemoveUnnecessaryParenthesesEnabled(@NotNull PsiElement context) {
    return false;
  }

  @Override
  public boolean isSimplifyBooleanFixEnabled(@NotNull PsiElement context) {
    return false;
  }

  @Override
  public boolean shouldRenameFileWithClass(@NotNull PsiElement context) {
    return false;
  }

  public boolean isNeedToImport() {
    return false;
  }

  public boolean isNeedToReformatAfterLocalSafeDeleting() {
    return false;
  }

  public boolean mustValidateResultOutsideFunction() {
    return false;
  }

  public String getBlockPlaceholderText() {
    return "...";
  }

  /**
   * Uses the full text of the first property followed by "...". For example, an object whose first
   * property is a: 1 gives "a: 1...", while an object with no properties falls back to the plain
   * block placeholder "...".
   */
  public String getObjectPlaceholderText(@NotNull JSObjectLiteralExpression objectLiteralExpression) {
    final JSProperty[] properties = objectLiteralExpression.getProperties();

    JSProperty firstProperty = null;
    if (properties.length > 0) {
      firstProperty = properties[0];
    }
    if (firstProperty != null) return firstProperty.getText() + "...";

    return getBlockPlaceholderText();
  }

  protected PsiElement createExpressionFromText(@NotNull String text, @NotNull PsiElement context) {
    // Parses the text as a CoffeeScript file in the context's project and returns the first child
    // of the parsed element. createStatementFromText below returns the parsed element itself
    // instead.
    final PsiElement element = CoffeeScriptChangeUtil.createElementFromText(text,
        CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE,
                                                                            context.getProject());
    return element.getFirstChild();
  }

  protected PsiElement createStatementFromText(@NotNull String text, @NotNull PsiElement context) {
    return CoffeeScriptChangeUtil.createElementFromText(text, CoffeeScriptFileType.COFFEE_SCRIPT_FILE_TYPE, context.getProject());
  }

  @Override
  public boolean isMultilineLiteral(@NotNull PsiElement context) {
    // A literal counts as multiline only when its first child token is HEREDOC_START. This assumes
    // the literal has at least one child.
    return context instanceof JSLiteralExpression && context.getFirstChild().getNode().getElementType() == CoffeeScriptTokenTypes.HEREDOC_START;
  }

  @Override
  public String getMultilineLiteralContent(@NotNull String multilineLiteralText) {
    return CoffeeScriptDocStringUtil.getDocStringElementText(multilineLiteralText, 0);
  }

  @Override
  public boolean containsSplat(@NotNull JSArgumentList argumentList) {
    // Searches only the direct children of the argument list node, so a SPLAT token nested deeper
    // inside an argument is not found.
    final ASTNode astNode = argumentList.getNode().findChildByType(CoffeeScriptTokenTypes.SPLAT);
    return astNode != null;
  }

  @Override
  public boolean isDestructingParameter(@NotNull PsiElement parameter) {
    if (!(parameter instanceof JSParameter)) return false;

    final ASTNode parameterNode = parameter.getNode();
    final ASTNode firstChild = parameterNode.getFirstChildNode();
    // Matches parameters written with a leading @, as in @name, which CoffeeScript assigns to
    // this.name. The THIS token type alone is not enough: its text must also be exactly "@".
    return firstChild.getElementType() == CoffeeScriptTokenTypes.THIS && firstChild.getText().equals("@");
  }

  public String[] getExtendedKeywordFollowedBySpaceList(@NotNull PsiElement context) {
    // Builds a new array on every call. These CoffeeScript keywords are reported as followed by a
    // space, while super in the next method is reported as not followed by one.
    return new String[]{"until", "unless", "class", "extends", "undefined", "then", "loop", "of", "by", "when"};
  }

  public String[] getExtendedKeywordNotFollowedBySpaceList(@NotNull PsiElement context) {
    return new String[]{"super"};
  }
}
