// Stand-in for the host's com.intellij.lang.LanguageParserDefinitions: the registered parser definition of a language.
package com.intellij.lang;

import com.intellij.ide.plugins.PluginLoader;

public class LanguageParserDefinitions {
  public static final String EP_NAME = "com.intellij.lang.parserDefinition";

  private LanguageParserDefinitions() {
  }

  /** The ParserDefinition registered for the language in plugin.xml, or null. */
  public static ParserDefinition forLanguage(Language language) {
    return language == null ? null : (ParserDefinition)PluginLoader.forLanguage(EP_NAME, language);
  }
}
