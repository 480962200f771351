// Stand-in for the host's com.intellij.codeInsight.template.TemplateContextType.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

public abstract class TemplateContextType {
  /**
   * A plain string here; IntelliJ's EP_NAME is an ExtensionPointName.
   */
  public static final String EP_NAME = "com.intellij.liveTemplateContext";

  private final String myContextId;
  private final String myPresentableName;

  protected TemplateContextType(String id, String presentableName) {
    myContextId = id;
    myPresentableName = presentableName;
  }

  public String getContextId() {
    return myContextId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract boolean isInContext(PsiFile file, int offset);
}
