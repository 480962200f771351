package org.bralarex;

import com.intellij.lang.Language;

/**
 * The CoffeeScript language. Its id, "CoffeeScript", is also its display name, which the File
 * Watcher tasks use as a task name.
 */
public class CoffeeScriptLanguage extends Language {
  public static final CoffeeScriptLanguage INSTANCE = new CoffeeScriptLanguage();

  private CoffeeScriptLanguage() {
    super("CoffeeScript");
  }
}
