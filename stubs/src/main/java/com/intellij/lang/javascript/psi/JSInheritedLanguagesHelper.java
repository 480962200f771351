// Stand-in for the host's com.intellij.lang.javascript.psi.JSInheritedLanguagesHelper.
// Finds an element's dialect and the dialect's registered configurable provider.
package com.intellij.lang.javascript.psi;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSInheritedLanguagesHelper {
  private JSInheritedLanguagesHelper() {
  }

  /** The language of the file or embedded content that holds the element. */
  public static Language getLanguage(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (e instanceof PsiFile || e instanceof JSEmbeddedContent) return e.getLanguage();
    }
    return element.getLanguage();
  }

  /** The provider plugin.xml registers for the language, or null. */
  public static JSInheritedLanguagesConfigurableProvider getProvider(Language language) {
    return (JSInheritedLanguagesConfigurableProvider)PluginLoader.forLanguage(
      JSInheritedLanguagesConfigurableProvider.EP_NAME, language);
  }

  public static PsiElement createExpressionFromText(String text, PsiElement context) {
    return providerFor(context).createExpressionFromText(text, context);
  }

  public static PsiElement createStatementFromText(String text, PsiElement context) {
    return providerFor(context).createStatementFromText(text, context);
  }

  private static JSInheritedLanguagesConfigurableProvider providerFor(PsiElement context) {
    Language language = getLanguage(context);
    JSInheritedLanguagesConfigurableProvider provider = getProvider(language);
    if (provider == null) throw new IllegalStateException("No configurable provider for " + language);
    return provider;
  }
}
