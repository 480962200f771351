/*
 * Applies the JavaScript check for switch statements that lack a default branch to CoffeeScript
 * code. The detection is inherited, and only the label, the settings-tree placement and the
 * suppression lookup are replaced.
 */
package org.bralarex.codeinsight.inspections;

import com.intellij.psi.PsiElement;
import com.sixrr.inspectjs.control.SwitchStatementWithNoDefaultBranchJSInspection;

import org.bralarex.CoffeeScriptUtil;
import org.bralarex.CsBundle;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptSwitchStatementWithNoDefaultBranchInspection extends SwitchStatementWithNoDefaultBranchJSInspection {
  @NotNull
  public String getDisplayName() {
    return CsBundle.message("inspection.switch.without.default.name");
  }

  @NotNull
  public String getGroupDisplayName() {
    return CoffeeScriptInspectionGroupNames.BUGS_GROUP_NAME;
  }

  @NotNull
  public String[] getGroupPath() {
    return new String[]{"CoffeeScript", getGroupDisplayName()};
  }

  public boolean isSuppressedFor(@NotNull PsiElement element) {
    // This replaces the inherited suppression logic entirely, because no call reaches the
    // superclass version.
    return CoffeeScriptUtil.isInspectionSuppressedFor(element, getID());
  }
}
