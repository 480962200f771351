// Stand-in for the host's org.jetbrains.annotations.NotNull.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
}
