// Stand-in for the host's com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider.
// A dialect's answers to the JavaScript features; the bodies here are plain JavaScript's answers.
package com.intellij.lang.javascript.psi;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public abstract class JSInheritedLanguagesConfigurableProvider {
  /** Extension point under which plugin.xml registers a dialect's provider. */
  public static final String EP_NAME = "JavaScript.inheritedLanguagesConfigurableProvider";

  public abstract Language getLanguage();

  public abstract IElementType getCaseClauseDefaultElementType();

  public abstract JSBlock createSubBlock(ASTNode child, Alignment childAlignment, Indent childIndent, Wrap wrap,
                                         CodeStyleSettings topSettings, Language dialect);

  protected abstract PsiElement createExpressionFromText(String text, PsiElement context);

  protected abstract PsiElement createStatementFromText(String text, PsiElement context);

  public boolean isBadExpressionStatement(PsiElement element) {
    return false;
  }

  public boolean isNeedToBeTerminated(PsiElement element) {
    return true;
  }

  public boolean isLHSExpression(PsiElement element) {
    return false;
  }

  public boolean isCaseStatementInterrupted(JSStatement statement) {
    return false;
  }

  public boolean shouldRunAnonymousFunctionIntention(PsiElement context) {
    return true;
  }

  public boolean forConditionShouldUseVariables() {
    return true;
  }

  public boolean constructorCallWithoutNewActual() {
    return true;
  }

  public boolean unnecessaryBlockStatement(PsiElement context) {
    return false;
  }

  public void filterUnresolvedReferenceFixes(List<LocalQuickFix> fixes) {
  }

  public boolean hasNonBlockBranch(PsiElement context) {
    return false;
  }

  public boolean isUnresolvedFixEnabled(PsiElement context) {
    return true;
  }

  public boolean isRemoveUnnecessaryParenthesesEnabled(PsiElement context) {
    return true;
  }

  public boolean isSimplifyBooleanFixEnabled(PsiElement context) {
    return true;
  }

  public boolean shouldRenameFileWithClass(PsiElement context) {
    return true;
  }

  public boolean isMultilineLiteral(PsiElement context) {
    return false;
  }

  public String getMultilineLiteralContent(String multilineLiteralText) {
    return multilineLiteralText;
  }

  public boolean containsSplat(JSArgumentList argumentList) {
    return false;
  }

  public boolean isDestructingParameter(PsiElement parameter) {
    return false;
  }

  public boolean isNeedToImport() {
    return true;
  }

  public boolean isNeedToReformatAfterLocalSafeDeleting() {
    return true;
  }

  public boolean mustValidateResultOutsideFunction() {
    return true;
  }

  public String getBlockPlaceholderText() {
    return "{...}";
  }

  public String getObjectPlaceholderText(JSObjectLiteralExpression objectLiteralExpression) {
    return getBlockPlaceholderText();
  }

  public String[] getExtendedKeywordFollowedBySpaceList(PsiElement context) {
    return new String[0];
  }

  public String[] getExtendedKeywordNotFollowedBySpaceList(PsiElement context) {
    return new String[0];
  }
}
