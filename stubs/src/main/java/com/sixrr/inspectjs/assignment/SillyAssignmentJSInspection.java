// Stand-in for the host's com.sixrr.inspectjs.assignment.SillyAssignmentJSInspection.
// Finds `a = a`: a plain assignment (or a variable's initializer) of a name to itself.
package com.sixrr.inspectjs.assignment;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

public abstract class SillyAssignmentJSInspection extends LocalInspectionTool {
  @Override
  protected void checkElement(PsiElement element, ProblemsHolder holder) {
    if (!(element instanceof JSAssignmentExpression || element instanceof JSVariable)) return;
    PsiElement target = significant(element.getFirstChild());
    PsiElement operator = target != null ? significant(target.getNextSibling()) : null;
    PsiElement value = operator != null ? significant(operator.getNextSibling()) : null;
    if (value == null || !"=".equals(operator.getText()) || !(value instanceof JSReferenceExpression)) return;
    if (target instanceof JSDefinitionExpression) target = significant(target.getFirstChild());
    boolean name = target instanceof JSReferenceExpression || target != null && target.getFirstChild() == null;
    if (name && target.getText().equals(value.getText())) {
      holder.registerProblem(element, "Silly assignment of '" + value.getText() + "' to itself");
    }
  }

  private static PsiElement significant(PsiElement element) {
    while (element instanceof PsiWhiteSpace || element instanceof PsiComment) element = element.getNextSibling();
    return element;
  }
}
