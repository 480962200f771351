// Stand-in for the host's com.intellij.lang.javascript.JSLanguageDialect: a language built on JavaScript.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public abstract class JSLanguageDialect extends Language {
  protected JSLanguageDialect(String id) {
    super(id);
  }
}
