// Stand-in for the host's com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory.
// Finds the factory that plugin.xml registers for an element's dialect.
package com.intellij.lang.javascript.dialects;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;
import com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper;
import com.intellij.psi.PsiElement;

public class JSDialectSpecificHandlersFactory {
  public static final String EP_NAME = "JavaScript.dialectSpecificHandlersFactory";
  private static final JSDialectSpecificHandlersFactory JAVASCRIPT = new JSDialectSpecificHandlersFactory();

  public static JSDialectSpecificHandlersFactory forLanguage(Language language) {
    Object factory = PluginLoader.forLanguage(EP_NAME, language);
    return factory != null ? (JSDialectSpecificHandlersFactory)factory : JAVASCRIPT;
  }

  public static JSDialectSpecificHandlersFactory forElement(PsiElement element) {
    return forLanguage(JSInheritedLanguagesHelper.getLanguage(element));
  }

  public JSCompletionKeywordsContributor newCompletionKeywordsContributor() {
    return new JSCompletionKeywordsContributor();
  }
}
