/*
 * Injects another language into the parts of an element's text that CoffeeScriptDocStringUtil
 * reports, and decides by keyword checks whether the text looks like SQL.
 */
package org.bralarex.lang.injection;

import com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.bralarex.CoffeeScriptDocStringUtil;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptInjectionUtil {
  public static void doInjection(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement element, @NotNull Language  language) {
    // Ranges are computed from the element's text, so they are relative to the element. If the
    // list is empty, an injection with no places is still started and finished.
    List<TextRange> docStrings = CoffeeScriptDocStringUtil.getDocStringValue(element.getText());
    registrar = registrar.startInjecting(language);
    for(TextRange  docString: docStrings) {
      // The cast requires element to be a PsiLanguageInjectionHost, or a ClassCastException
      // follows. A null prefix and suffix add no extra text around each range.
      registrar = registrar.addPlace(null, null, (PsiLanguageInjectionHost) element, docString);
    }
    registrar.doneInjecting();
    XmlHighlightVisitor.setSkipValidation(element);
  }

  public static boolean willInjectSql(@NotNull PsiElement element) {
    String text = element.getText().trim().toLowerCase();
    // && binds tighter than ||, so the OuterLanguageElement check limits only the update/set case.
    // Matching is on lowercase substrings, so "Select * FROM t" returns true whatever its children
    // are.
    return text.contains("select") && text.contains("from") ||
           text.contains("update") && text.contains("set") &&
           PsiTreeUtil.getChildrenOfType(element, OuterLanguageElement.class) == null ;
  }
}
