/* Stand-in for the CanaryMod server API: a player joins; hidden leaves out the join broadcast. */
package net.canarymod.hook.player;

import net.canarymod.api.entity.living.humanoid.Player;

public class ConnectionHook {
    private final Player player;
    public boolean hidden;

    public ConnectionHook(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
