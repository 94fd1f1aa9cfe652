/* Stand-in for the CanaryMod server API. */
package net.canarymod.commandsys;

public class CommandDependencyException extends Exception {
}
