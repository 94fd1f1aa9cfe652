/* Stand-in for the CanaryMod server API: a client asks for the player count. */
package net.canarymod.hook.system;

public class ServerListPingHook {
    private int currentPlayers;
    private final int maxPlayers;

    public ServerListPingHook(int currentPlayers, int maxPlayers) {
        this.currentPlayers = currentPlayers;
        this.maxPlayers = maxPlayers;
    }

    public int getCurrentPlayers() {
        return currentPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setCurrentPlayers(int currentPlayers) {
        this.currentPlayers = currentPlayers;
    }
}
