// Stand-in for the host's com.intellij.AbstractBundle: reads the bundle with ResourceBundle and formats with MessageFormat.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class AbstractBundle {
  private final String myPathToBundle;
  private ResourceBundle myBundle;

  protected AbstractBundle(String pathToBundle) {
    myPathToBundle = pathToBundle;
  }

  /** The message of key with params put in; a missing key gives "!key!". */
  public String getMessage(String key, Object... params) {
    if (myBundle == null) myBundle = ResourceBundle.getBundle(myPathToBundle, java.util.Locale.ROOT, getClass().getClassLoader());
    if (!myBundle.containsKey(key)) return "!" + key + "!";
    String value = myBundle.getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
