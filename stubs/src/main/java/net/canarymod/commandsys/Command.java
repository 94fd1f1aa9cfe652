/* Stand-in for the CanaryMod server API: marks a command method. */
package net.canarymod.commandsys;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Command {
    String[] aliases();

    String description();

    String[] permissions();

    String toolTip();
}
