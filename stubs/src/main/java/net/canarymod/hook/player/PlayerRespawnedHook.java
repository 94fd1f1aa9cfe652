/* Stand-in for the CanaryMod server API: a player has respawned. */
package net.canarymod.hook.player;

import net.canarymod.api.entity.living.humanoid.Player;

public class PlayerRespawnedHook {
    private final Player player;

    public PlayerRespawnedHook(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
