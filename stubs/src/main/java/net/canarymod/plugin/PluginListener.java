/* Stand-in for the CanaryMod server API. */
package net.canarymod.plugin;

public interface PluginListener {
}
