// Stand-in for the host's com.intellij.openapi.util.Pair.
package com.intellij.openapi.util;

/**
 * Unlike the IDE's Pair, there is no equals or hashCode here, so pairs compare by identity only.
 */
public class Pair<A, B> {
  private final A myFirst;
  private final B mySecond;

  public Pair(A first, B second) {
    myFirst = first;
    mySecond = second;
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  public A getFirst() {
    return myFirst;
  }

  public B getSecond() {
    return mySecond;
  }
}
