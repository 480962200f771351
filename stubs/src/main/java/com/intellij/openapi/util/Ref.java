// Stand-in for the host's com.intellij.openapi.util.Ref: a holder of one value.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }
}
