/*
 * Marks a live-template context that is active when the element at the caret offset lies in a
 * container whose language is CoffeeScript.
 */
package org.bralarex.livetemplate;

import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.bralarex.CoffeeScriptLanguage;
import org.bralarex.CoffeeScriptUtil;
import org.bralarex.CsBundle;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptLiveTemplateType extends TemplateContextType {

  protected CoffeeScriptLiveTemplateType() {
    super("CoffeeScript", CsBundle.message("livetemplate.name"));
  }

  @Override
  public boolean isInContext(@NotNull PsiFile file, int offset) {
    PsiElement psiElement = file.findElementAt(offset);
    // No element at the offset, such as past the end of the file, gives no container and so false.
    PsiElement container = psiElement != null ? CoffeeScriptUtil.getContainer(psiElement) : null;
    return container != null && container.getLanguage() == CoffeeScriptLanguage.INSTANCE;
  }
}
