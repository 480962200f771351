// Stand-in for the host's com.intellij.lang.javascript.inspections.JSUnusedLocalSymbolsInspection.
// Finds a named element local to a function that no reference in its use scope names.
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSLocalVariableImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

public abstract class JSUnusedLocalSymbolsInspection extends LocalInspectionTool {
  @Override
  protected void checkElement(PsiElement element, ProblemsHolder holder) {
    if (!(element instanceof JSNamedElement) || element instanceof JSProperty) return;
    JSNamedElement node = (JSNamedElement)element;
    String name = node.getName();
    if (name == null || name.isEmpty()) return;
    PsiElement scope = useScope(node);
    if (scope == null || !isLocallyDefined(node, scope)) return;
    if (!isReferencedIn(scope, node, name)) {
      holder.registerProblem(node, "Unused local symbol '" + name + "'");
    }
  }

  /**
   * Whether node is a symbol local to a function, so that it is checked for uses; reference is
   * the element its uses are searched in.
   */
  protected boolean isLocallyDefined(JSNamedElement node, PsiElement reference) {
    for (PsiElement e = reference; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e instanceof JSFunction) return true;
    }
    return false;
  }

  /** A local variable's own use scope; anything else is seen by its whole enclosing function. */
  private static PsiElement useScope(JSNamedElement node) {
    if (node instanceof JSLocalVariableImpl) {
      SearchScope scope = ((JSLocalVariableImpl)node).getUseScope();
      if (scope instanceof LocalSearchScope) {
        PsiElement[] elements = ((LocalSearchScope)scope).getScope();
        if (elements.length > 0) return elements[0];
      }
    }
    for (PsiElement e = node.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e instanceof JSFunction) return e;
    }
    return null;
  }

  private static boolean isReferencedIn(PsiElement element, JSNamedElement node, String name) {
    if (element instanceof JSReferenceExpression && element.getParent() != node &&
        ((JSReferenceExpression)element).getQualifier() == null && name.equals(element.getText())) {
      return true;
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isReferencedIn(child, node, name)) return true;
    }
    return false;
  }
}
