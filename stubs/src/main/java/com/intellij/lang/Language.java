// Stand-in for the host's com.intellij.lang.Language.
package com.intellij.lang;

import java.util.ArrayList;
import java.util.List;

public abstract class Language {
  private static final List<Language> ourLanguages = new ArrayList<>();
  private final String myId;

  protected Language(String id) {
    myId = id;
    ourLanguages.add(this);
  }

  public String getID() {
    return myId;
  }

  public String getDisplayName() {
    return myId;
  }

  public static Language findLanguageByID(String id) {
    for (Language language : ourLanguages) {
      if (language.myId.equals(id)) return language;
    }
    return null;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
