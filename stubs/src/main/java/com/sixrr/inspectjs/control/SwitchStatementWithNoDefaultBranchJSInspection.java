// Stand-in for the host's com.sixrr.inspectjs.control.SwitchStatementWithNoDefaultBranchJSInspection.
// Finds a switch none of whose clauses holds the dialect's default-clause token.
package com.sixrr.inspectjs.control;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesConfigurableProvider;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public abstract class SwitchStatementWithNoDefaultBranchJSInspection extends LocalInspectionTool {
  @Override
  protected void checkElement(PsiElement element, ProblemsHolder holder) {
    if (!(element instanceof JSSwitchStatement)) return;
    JSInheritedLanguagesConfigurableProvider provider =
      JSInheritedLanguagesHelper.getProvider(JSInheritedLanguagesHelper.getLanguage(element));
    if (provider == null) return;
    IElementType defaultType = provider.getCaseClauseDefaultElementType();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSCaseClause && child.getNode().findChildByType(defaultType) != null) return;
    }
    holder.registerProblem(element, "'switch' statement has no default branch");
  }
}
