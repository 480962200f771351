// Stand-in for the host's com.sixrr.inspectjs.bugs.InfiniteLoopJSInspection.
// Finds a `while true` loop whose body has no break, return or throw that leaves it.
package com.sixrr.inspectjs.bugs;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSWhileStatement;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

public abstract class InfiniteLoopJSInspection extends LocalInspectionTool {
  @Override
  protected void checkElement(PsiElement element, ProblemsHolder holder) {
    // Only while statements are checked in this stub, unlike the real inspection, which also
    // reports for and do loops.
    if (!(element instanceof JSWhileStatement)) return;
    PsiElement condition = null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getFirstChild() == null && "while".equals(child.getText())) {
        condition = child.getNextSibling();
        while (condition instanceof PsiWhiteSpace || condition instanceof PsiComment) condition = condition.getNextSibling();
        break;
      }
    }
    if (condition == null || !"true".equals(condition.getText())) return;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child != condition && leavesLoop(child, false)) return;
    }
    holder.registerProblem(element, "'while' statement cannot complete: it has no break, return or throw");
  }

  /** Whether a break (not of a nested loop), return or throw outside nested functions lies here. */
  private static boolean leavesLoop(PsiElement element, boolean inNestedLoop) {
    if (element instanceof JSFunction || element instanceof PsiComment) return false;
    if (element.getFirstChild() == null) {
      String text = element.getText();
      return "return".equals(text) || "throw".equals(text) || "break".equals(text) && !inNestedLoop;
    }
    boolean nested = inNestedLoop || element instanceof JSWhileStatement || element instanceof JSForStatement;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (leavesLoop(child, nested)) return true;
    }
    return false;
  }
}
