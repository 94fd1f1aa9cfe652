/* Stand-in for the CanaryMod server API: marks a hook method. */
package net.canarymod.hook;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HookHandler {
}
