// Stand-in for the host's org.jetbrains.annotations.Nullable.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
