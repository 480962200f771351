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

/**
 * Answers the questions the shared JavaScript support asks wherever CoffeeScript behaves
 * differently from JavaScript.
 */
public class JavaScriptRedefiner
  implements SuperLanguageRedefiner
{

	@NonNls
	public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN = Pattern.compile("#\\s*noinspection\\s+([a-zA-Z_0-9.-]+(\\s*,\\s*[a-zA-Z_0-9.-]+)*)\\s*\\w*");

	public JavaScriptRedefiner() {
	}

	@NotNull
	public Language getLanguage() {
		CoffeeScriptLanguage language = CoffeeScriptLanguage.INSTANCE;
		if (language == null)
			throw new IllegalStateException("@NotNull method org/bralarex/lang/psi/JavaScriptRedefiner.getLanguage must not return null");
		return language;
	}

	@NotNull
	public IElementType getCaseClauseDefaultElementType() {
		// The default branch of a case clause is marked by the ELSE token.
		IElementType type = CoffeeScriptTokenTypes.ELSE;
		if (type == null)
			throw new IllegalStateException("@NotNull method org/bralarex/lang/psi/JavaScriptRedefiner.getCaseClauseDefaultElementType must not return null");
		return type;
	}

	public boolean isBadExpressionStatement(@NotNull PsiElement parent) {
		if (parent == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isBadExpressionStatement must not be null");
		// An expression statement is bad only when its parent is a throw or return statement.
		// Every other parent is accepted.
		return parent instanceof JSThrowStatement || parent instanceof JSReturnStatement;
	}

	public boolean isNeedToBeTerminated(@NotNull PsiElement initiBlock) {
		if (initiBlock == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isNeedToBeTerminated must not be null");
		// No block ever needs to be terminated, whatever element is given.
		return false;
	}

	public boolean isLHSExpression(@NotNull PsiElement dialectSkippingParent) {
		if (dialectSkippingParent == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isLHSExpression must not be null");
		// Only an object literal parent counts as a left-hand-side expression.
		return dialectSkippingParent instanceof JSObjectLiteralExpression;
	}

	public JSBlock createSubBlock(@NotNull ASTNode child, Alignment childAlignment, Indent childIndent, Wrap wrap,
			@NotNull CodeStyleSettings topSettings, @NotNull Language dialect) {
		if (child == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.createSubBlock must not be null");
		if (topSettings == null)
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.createSubBlock must not be null");
		if (dialect == null)
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.createSubBlock must not be null");
		// Formatting always builds CoffeeScriptBlock. Alignment, indent, wrap and settings are passed
		// through, and dialect is not used.
		return new CoffeeScriptBlock(child, childAlignment, childIndent, wrap, topSettings);
	}

	public boolean isCaseStatementInterrupted(JSStatement parent) {
		// Every case statement is reported as interrupted, whatever parent is given.
		return true;
	}

	public boolean shouldRunAnonymousFunctionIntention(@NotNull PsiElement file) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.shouldRunAnonymousFunctionIntention must not be null");
		}
		return false;
	}

	/**
	 * These two checks are off: both always return false.
	 */
	public boolean forConditionShouldUseVariables() {
		return false;
	}

	public boolean constructorCallWithoutNewActual() {
		return false;
	}

	public boolean unnecessaryblockStatement(@NotNull PsiElement element) {
		if (element == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.unnecessaryblockStatement must not be null");
		}
		// Only case clauses count as unnecessary block statements.
		return element instanceof JSCaseClause;
	}

	public void filterUnresolvedReferenceFixes(@NotNull List<LocalQuickFix> fixes) {
		if (fixes == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.filterUnresolvedReferenceFixes must not be null");
		}
		// The caller's list is emptied in place, so no quick fix for an unresolved reference
		// survives.
		fixes.clear();
	}

	public boolean isSuppressed(@NotNull final PsiElement psiElement, @NotNull final String toolId, @NotNull final Class statementClass) {
		if (psiElement == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isSuppressed must not be null");
		}
		if (toolId == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isSuppressed must not be null");
		}
		if (statementClass == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isSuppressed must not be null");
		}
		// The suppression lookup walks the PSI tree, so it runs inside a read action. This lets
		// callers without read access use it.
		PsiElement fromSuppressions = ApplicationManager.getApplication().runReadAction(new NullableComputable<PsiElement>() {
			public PsiElement compute() {
				return SuppressionUtil.getStatementToolSuppressedIn(psiElement, toolId, statementClass, SUPPRESS_IN_LINE_COMMENT_PATTERN);
			}
		});
		return fromSuppressions != null;
	}

	/**
	 * A new set holding only EXIST_EQ is built on every call.
	 */
	public TokenSet getOperationTokenSet() {
		return TokenSet.create(new IElementType[] {
			CoffeeScriptTokenTypes.EXIST_EQ
		});
	}

	public boolean hasNonBlockBranch(@NotNull PsiElement psiElement) {
		if (psiElement == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.hasNonBlockBranch must not be null");
		}
		// Always true, for any element.
		return true;
	}

	/**
	 * This and the fix switches below always return false, whatever element is given.
	 */
	public boolean isUnusedLocalVariableFixEnabled(@NotNull PsiElement expr) {
		if (expr == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isUnusedLocalVariableFixEnabled must not be null");
		}
		return false;
	}

	public boolean isUnresolvedFixEnabled(@NotNull PsiElement psiElement) {
		if (psiElement == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isUnresolvedFixEnabled must not be null");
		}
		return false;
	}

	public boolean isRemoveUnnecessaryParenthesesEnabled(@NotNull PsiElement file) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isRemoveUnnecessaryParenthesesEnabled must not be null");
		}
		return false;
	}

	public boolean isSimplifyBooleanFixEnabled(@NotNull PsiElement file) {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isSimplifyBooleanFixEnabled must not be null");
		}
		return false;
	}

	public boolean isSelfReferenceToClass(@NotNull PsiElement resolved) {
		if (resolved == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.isSelfReferenceToClass must not be null");
		}
		return false;
	}

	public boolean shouldRenameFileWithClass(@NotNull PsiElement classElement) {
		if (classElement == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.shouldRenameFileWithClass must not be null");
		}
		return false;
	}

	public boolean shouldCheckArgumentCount(@NotNull PsiElement function) {
		if (function == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/bralarex/lang/psi/JavaScriptRedefiner.shouldCheckArgumentCount must not be null");
		}
		return false;
	}
}
