/*
 * Parses a one-line .coffee file and asks the JavaScript dialect handlers chosen for its first
 * leaf for completion keywords. The check is that CoffeeScript keywords appear while JavaScript's
 * function and var do not.
 */
package org.bralarex.completion;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.mock.MockProject;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import org.bralarex.CoffeeScriptLanguage;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class CoffeeScriptCompletionTest {
  @Test
  public void keywordsOfferedAreCoffeeScripts() {
    PluginLoader.load();
    PsiElement at = PsiFileFactory.getInstance(new MockProject())
      .createFileFromText("a.coffee", CoffeeScriptLanguage.INSTANCE, "a = 1\n").findElementAt(0);
    // The handlers come from the element's dialect, so a CoffeeScript keyword list appears here
    // only if load registered the CoffeeScript handlers.
    List<String> keywords = JSDialectSpecificHandlersFactory.forElement(at).newCompletionKeywordsContributor().getKeywords(at);
    assertTrue(keywords.containsAll(java.util.Arrays.asList("unless", "isnt", "loop", "then", "when", "yes")));
    assertFalse(keywords.contains("function"));
    assertFalse(keywords.contains("var"));
  }
}
