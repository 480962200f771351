// Stand-in for the host's com.intellij.lang.Language.
package com.intellij.lang;

public abstract class Language {
  private final String myId;

  /**
   * Only stores the ID, while the platform's Language also registers each instance and throws on a
   * duplicate ID.
   */
  protected Language(String id) {
    myId = id;
  }

  public String getID() {
    return myId;
  }

  public String getDisplayName() {
    return myId;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
