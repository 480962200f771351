/*
 * Reuses the JavaScript unused-local-symbols check for CoffeeScript with CoffeeScript labelling
 * and suppression. It narrows what counts as a local, so that a class that serves as a function's
 * result is not reported as unused.
 */
package org.bralarex.codeinsight.inspections;

import com.intellij.lang.javascript.inspections.JSUnusedLocalSymbolsInspection;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.psi.PsiElement;

import org.bralarex.CoffeeScriptUtil;
import org.bralarex.CsBundle;
import org.bralarex.lang.psi.impl.CoffeeScriptClassImpl;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptUnusedLocalSymbolsInspection extends JSUnusedLocalSymbolsInspection {
  @NotNull
  public String getDisplayName() {
    return CsBundle.message("inspection.unused_locals.name");
  }

  @NotNull
  public String getGroupDisplayName() {
    return CoffeeScriptInspectionGroupNames.GENERAL_NAME;
  }

  @NotNull
  public String[] getGroupPath() {
    return new String[]{"CoffeeScript", getGroupDisplayName()};
  }

  public boolean isSuppressedFor(@NotNull PsiElement element) {
    return CoffeeScriptUtil.isInspectionSuppressedFor(element, getID());
  }

  @Override
  protected boolean isLocallyDefined(JSNamedElement node, PsiElement reference) {
    if (node instanceof CoffeeScriptClassImpl) {
      // A class that is the last statement of a function or is returned is the function's result, not a local
      PsiElement parent = node.getParent();
      // When the class has no parent, both tests below fail and the decision falls to the
      // superclass.
      PsiElement parentParent = parent != null ? parent.getParent() : null;
      // The short-circuit order matters, because parent.getLastChild is reached only once
      // parentParent is a JSFunction, which means parent is not null.
      if ((parentParent instanceof JSFunction &&
           parent.getLastChild() == node) ||
          parent instanceof JSReturnStatement) {
        return false;
      }
    }
    return super.isLocallyDefined(node, reference);
  }
}
