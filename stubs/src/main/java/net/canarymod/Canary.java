/* Stand-in for the CanaryMod server API: the host's entry points, set by StandInServer. */
package net.canarymod;

import net.canarymod.api.Server;
import net.canarymod.commandsys.CommandManager;
import net.canarymod.hook.HookExecutor;

public class Canary {
    static Server server;
    static HookExecutor hooks;
    static CommandManager commands;

    public static Server getServer() {
        return server;
    }

    public static HookExecutor hooks() {
        return hooks;
    }

    public static CommandManager commands() {
        return commands;
    }
}
