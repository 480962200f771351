// Stand-in for the host's org.jetbrains.annotations.PropertyKey.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface PropertyKey {
  String resourceBundle();
}
