/*
 * Registers SQL as an injected language for CoffeeScript heredoc literals. getLanguagesToInject
 * accepts a literal only when its first child node is a HEREDOC_START token and the utility's SQL
 * check passes. It then hands the host to the same doInjection helper that the HTML injector uses.
 */
package org.bralarex.lang.injection;

import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlLanguage;

import java.util.Arrays;
import java.util.List;

import org.bralarex.lang.lexer.CoffeeScriptTokenTypes;
import org.jetbrains.annotations.NotNull;

/**
 * Injects SQL into heredoc string literals whose text passes the willInjectSql keyword heuristic.
 */
public class CoffeeScriptSqlLanguageInjector implements MultiHostInjector {

  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement host) {
    if (host instanceof JSLiteralExpression) {
      // An empty literal has no first child, so it fails the null check and gets no injection.
      ASTNode firstChild = host.getNode().getFirstChildNode();
      // Only heredocs qualify. Ordinary quoted strings never get SQL injected.
      if (firstChild != null && firstChild.getElementType() == CoffeeScriptTokenTypes.HEREDOC_START) {
        // The content test here is the utility's own heuristic, not the JavaScript injector's
        // check used for HTML.
        if (CoffeeScriptInjectionUtil.willInjectSql(host)) {
          CoffeeScriptInjectionUtil.doInjection(registrar, host, SqlLanguage.INSTANCE);
        }
      }
    }
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return Arrays.asList(JSLiteralExpression.class);
  }
}
