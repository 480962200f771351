// Stand-in for the host's com.intellij.openapi.util.Computable.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
