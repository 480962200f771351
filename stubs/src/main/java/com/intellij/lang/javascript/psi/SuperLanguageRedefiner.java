// Stand-in for the host's com.intellij.lang.javascript.psi.SuperLanguageRedefiner.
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
import com.intellij.psi.tree.TokenSet;

import java.util.List;

public interface SuperLanguageRedefiner {
  Language getLanguage();

  IElementType getCaseClauseDefaultElementType();

  boolean isBadExpressionStatement(PsiElement element);

  boolean isNeedToBeTerminated(PsiElement element);

  boolean isLHSExpression(PsiElement element);

  JSBlock createSubBlock(ASTNode child, Alignment childAlignment, Indent childIndent, Wrap wrap,
                         CodeStyleSettings topSettings, Language dialect);

  boolean isCaseStatementInterrupted(JSStatement statement);

  boolean shouldRunAnonymousFunctionIntention(PsiElement context);

  boolean forConditionShouldUseVariables();

  boolean constructorCallWithoutNewActual();

  boolean unnecessaryblockStatement(PsiElement element);

  void filterUnresolvedReferenceFixes(List<LocalQuickFix> fixes);

  boolean isSuppressed(PsiElement element, String toolId, Class statementClass);

  TokenSet getOperationTokenSet();

  boolean hasNonBlockBranch(PsiElement element);

  boolean isUnusedLocalVariableFixEnabled(PsiElement element);

  boolean isUnresolvedFixEnabled(PsiElement element);

  boolean isRemoveUnnecessaryParenthesesEnabled(PsiElement element);

  boolean isSimplifyBooleanFixEnabled(PsiElement element);

  boolean isSelfReferenceToClass(PsiElement element);

  boolean shouldRenameFileWithClass(PsiElement element);

  boolean shouldCheckArgumentCount(PsiElement element);
}
