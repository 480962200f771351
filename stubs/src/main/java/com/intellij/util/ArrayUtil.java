// Stand-in for the host's com.intellij.util.ArrayUtil.
package com.intellij.util;

public class ArrayUtil {
  private ArrayUtil() {
  }

  /** Whether the array holds o (by equals; null matches null). */
  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    for (T element : array) {
      if (o == null ? element == null : o.equals(element)) return true;
    }
    return false;
  }
}
