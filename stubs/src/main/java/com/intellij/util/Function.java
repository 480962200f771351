// Stand-in for the host's com.intellij.util.Function.
package com.intellij.util;

public interface Function<Param, Result> {
  Result fun(Param param);
}
