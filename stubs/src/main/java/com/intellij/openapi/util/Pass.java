// Stand-in for the host's com.intellij.openapi.util.Pass.
package com.intellij.openapi.util;

public abstract class Pass<T> {
  public abstract void pass(T t);
}
