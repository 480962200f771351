// Stand-in for the host's com.intellij.psi.codeStyle.CodeStyleSettings: the common settings plus each custom settings class.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

public class CodeStyleSettings extends CommonCodeStyleSettings {
  private final Map<Class<?>, Object> myCustomSettings = new HashMap<>();

  /** One instance per custom settings class (made with its no-arg constructor), holding its defaults until changed. */
  public <T> T getCustomSettings(Class<T> aClass) {
    Object settings = myCustomSettings.get(aClass);
    if (settings == null) {
      try {
        settings = aClass.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create " + aClass.getName(), e);
      }
      myCustomSettings.put(aClass, settings);
    }
    return aClass.cast(settings);
  }

  /** The stand-in keeps one set of common settings, these, for every language. */
  public CommonCodeStyleSettings getCommonSettings(Language language) {
    return this;
  }
}
