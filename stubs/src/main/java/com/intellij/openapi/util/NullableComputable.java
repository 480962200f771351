// Stand-in for the host's com.intellij.openapi.util.NullableComputable.
package com.intellij.openapi.util;

public interface NullableComputable<T> extends Computable<T> {
}
