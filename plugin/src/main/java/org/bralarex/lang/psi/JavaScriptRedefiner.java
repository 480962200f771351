package org.bralarex.lang.psi;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThrowStatement;
import com.intellij.lang.javascript.psi.SuperLanguageRedefiner;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.List;
import java.util.regex.Pattern;

import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.formatter.blocks.CoffeeScriptBlock;
import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JavaScriptRedefiner
  implements SuperLanguageRedefiner
{

	@NonNls
	public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN = Pattern.compile("#\\s*noinspection\\s+([a-zA-Z_0-9.-]+(\\s*,\\s*[a-zA-Z_0-9.-]+)*)\\s*\\w*");

	@NotNull
	public Language getLanguage() {
		return CoffeeScriptLanguage.INSTANCE;
	}

	@NotNull
	public IElementType getCaseClauseDefaultElementType() {
		// A case's default branch is recognised by the ELSE token.
		return CoffeeScriptTokenTypes.ELSE;
	}

	public boolean isBadExpressionStatement(@NotNull PsiElement parent) {
		// An expression statement is flagged only when its parent is a throw or a return.
		return parent instanceof JSThrowStatement || parent instanceof JSReturnStatement;
	}

	public boolean isNeedToBeTerminated(@NotNull PsiElement initiBlock) {
		return false;
	}

	public boolean isLHSExpression(@NotNull PsiElement dialectSkippingParent) {
		// Only an object-literal parent makes the expression count as a left-hand side.
		return dialectSkippingParent instanceof JSObjectLiteralExpression;
	}

	public JSBlock createSubBlock(@NotNull ASTNode child, Alignment childAlignment, Indent childIndent, Wrap wrap,
			@NotNull CodeStyleSettings topSettings, @NotNull Language dialect) {
		// Formatting always builds CoffeeScriptBlock. Alignment, indent, wrap and settings are passed
		// through, and dialect is not used.
		return new CoffeeScriptBlock(child, childAlignment, childIndent, wrap, topSettings);
	}

	public boolean isCaseStatementInterrupted(JSStatement parent) {
		// Every case statement counts as interrupted, so no fall-through into the next clause is
		// assumed.
		return true;
	}

	public boolean shouldRunAnonymousFunctionIntention(@NotNull PsiElement file) {
		return false;
	}

	public boolean forConditionShouldUseVariables() {
		return false;
	}

	public boolean constructorCallWithoutNewActual() {
		return false;
	}

	public boolean unnecessaryblockStatement(@NotNull PsiElement element) {
		// Only a block inside a case clause is reported as unnecessary.
		return element instanceof JSCaseClause;
	}

	public void filterUnresolvedReferenceFixes(@NotNull List<LocalQuickFix> fixes) {
		// Empties the caller's list in place, so no unresolved-reference quick fix is ever
		// offered.
		fixes.clear();
	}

	public boolean isSuppressed(@NotNull final PsiElement psiElement, @NotNull final String toolId, @NotNull final Class statementClass) {
		// The PSI walk runs inside a read action, so this can be called from any thread. It yields
		// the statement that carries a matching suppression comment, or null.
		PsiElement fromSuppressions = ApplicationManager.getApplication().runReadAction(new NullableComputable<PsiElement>() {
			public PsiElement compute() {
				return SuppressionUtil.getStatementToolSuppressedIn(psiElement, toolId, statementClass, SUPPRESS_IN_LINE_COMMENT_PATTERN);
			}
		});
		// The tool counts as suppressed exactly when such a statement was found.
		return fromSuppressions != null;
	}

	public TokenSet getOperationTokenSet() {
		// EXIST_EQ is the only token in the set.
		return TokenSet.create(CoffeeScriptTokenTypes.EXIST_EQ);
	}

	public boolean hasNonBlockBranch(@NotNull PsiElement psiElement) {
		return true;
	}

	/**
	 * This method and the ones below it all return false, which disables the matching JavaScript
	 * fixes and checks for CoffeeScript.
	 */
	public boolean isUnusedLocalVariableFixEnabled(@NotNull PsiElement expr) {
		return false;
	}

	public boolean isUnresolvedFixEnabled(@NotNull PsiElement psiElement) {
		return false;
	}

	public boolean isRemoveUnnecessaryParenthesesEnabled(@NotNull PsiElement file) {
		return false;
	}

	public boolean isSimplifyBooleanFixEnabled(@NotNull PsiElement file) {
		return false;
	}

	public boolean isSelfReferenceToClass(@NotNull PsiElement resolved) {
		return false;
	}

	public boolean shouldRenameFileWithClass(@NotNull PsiElement classElement) {
		return false;
	}

	public boolean shouldCheckArgumentCount(@NotNull PsiElement function) {
		return false;
	}
}
