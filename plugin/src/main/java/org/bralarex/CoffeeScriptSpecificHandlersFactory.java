/*
 * Plugs CoffeeScript into the IDE's JavaScript dialect support; the only handler it overrides is
 * keyword completion, answered with a new CoffeeScriptCompletionKeywordsContributor on each call.
 */
package org.bralarex;

import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;

import org.bralarex.completion.CoffeeScriptCompletionKeywordsContributor;
import org.jetbrains.annotations.NotNull;

public class CoffeeScriptSpecificHandlersFactory extends JSDialectSpecificHandlersFactory {
  @Override
  @NotNull
  public JSCompletionKeywordsContributor newCompletionKeywordsContributor() {
    return new CoffeeScriptCompletionKeywordsContributor();
  }
}
