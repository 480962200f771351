// Stand-in for the host's com.intellij.util.Consumer.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
