/* Stand-in for the CanaryMod server API: a player leaves; hidden leaves out the leave broadcast. */
package net.canarymod.hook.player;

import net.canarymod.api.entity.living.humanoid.Player;

public class DisconnectionHook extends ConnectionHook {

    public DisconnectionHook(Player player) {
        super(player);
    }
}
