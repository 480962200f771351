// Stand-in for the host's com.intellij.psi.PsiBundle: the platform's PSI messages the plugin asks for.
package com.intellij.psi;

import java.text.MessageFormat;
import java.util.Map;

public class PsiBundle {
  private static final Map<String, String> MESSAGES = Map.of("psi.search.scope.project", "Project Files");

  private PsiBundle() {
  }

  public static String message(String key, Object... params) {
    String pattern = MESSAGES.get(key);
    if (pattern == null) {
      throw new IllegalArgumentException("no message " + key);
    }
    return MessageFormat.format(pattern, params);
  }
}
