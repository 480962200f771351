package org.bralarex;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.PropertyKey;

/**
 * Localized messages, looked up in the org.bralarex.CsBundle resource bundle through one
 * shared instance.
 */
public class CsBundle extends AbstractBundle{

  private static final String PATH_TO_BUNDLE = "org.bralarex.CsBundle";
  private static final AbstractBundle ourInstance = new CsBundle();

  private CsBundle() {
    super(PATH_TO_BUNDLE);
  }

  public static String message(@PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

}
