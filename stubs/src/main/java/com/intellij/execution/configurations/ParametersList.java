// Stand-in for the host's com.intellij.execution.configurations.ParametersList: splits a parameter string the way a shell would.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public class ParametersList {
  private ParametersList() {
  }

  /** Splits at unquoted whitespace; double quotes group words and are dropped. */
  public static String[] parse(String parameters) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean inQuotes = false;
    boolean inToken = false;
    for (char c : parameters.toCharArray()) {
      if (c == '"') {
        inQuotes = !inQuotes;
        inToken = true;
      }
      else if (Character.isWhitespace(c) && !inQuotes) {
        if (inToken) {
          result.add(current.toString());
          current.setLength(0);
          inToken = false;
        }
      }
      else {
        current.append(c);
        inToken = true;
      }
    }
    if (inToken) {
      result.add(current.toString());
    }
    return result.toArray(new String[0]);
  }
}
