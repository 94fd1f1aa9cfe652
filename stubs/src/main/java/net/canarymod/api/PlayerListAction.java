/* Stand-in for the CanaryMod server API. */
package net.canarymod.api;

public enum PlayerListAction {
    ADD_PLAYER, REMOVE_PLAYER
}
