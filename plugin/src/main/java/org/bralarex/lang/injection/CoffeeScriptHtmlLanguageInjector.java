/*
 * Registers HTML as an injected language for CoffeeScript heredoc literals. elementsToInjectIn
 * offers only literal expressions as hosts, and getLanguagesToInject filters them by their opening
 * token and an HTML check. A host that passes is handed to the shared doInjection helper.
 */
package org.bralarex.lang.injection;

import com.intellij.lang.ASTNode;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.javascript.JSLanguageInjector;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.jetbrains.annotations.NotNull;

/**
 * Injects HTML into heredoc string literals whose text the JavaScript injector judges to be HTML.
 */
public class CoffeeScriptHtmlLanguageInjector implements MultiHostInjector {

  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement host) {
    if(host instanceof JSLiteralExpression) {
      // A literal with no child nodes yields null here and is skipped by the check below.
      ASTNode firstChild = host.getNode().getFirstChildNode();
      // Only heredocs qualify. Ordinary quoted strings never get HTML injected.
      if(firstChild != null && firstChild.getElementType() == CoffeeScriptTokenTypes.HEREDOC_START) {
        if(JSLanguageInjector.willInjectHtml(host)) {
          CoffeeScriptInjectionUtil.doInjection(registrar, host, HTMLLanguage.INSTANCE);
        }
      }
    }
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Lists only literal expressions as hosts, the same filter the instanceof check above repeats.
    return Arrays.asList(JSLiteralExpression.class);
  }
}
