// Stand-in for the host's org.jetbrains.annotations.NonNls.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface NonNls {
}
