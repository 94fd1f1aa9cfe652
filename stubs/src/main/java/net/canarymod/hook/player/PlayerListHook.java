/* Stand-in for the CanaryMod server API: a tab-list entry on its way to a receiver; canceled, it is not sent. */
package net.canarymod.hook.player;

import net.canarymod.api.PlayerListData;
import net.canarymod.api.entity.living.humanoid.Player;

public class PlayerListHook {
    private final PlayerListData data;
    private final Player receiver;
    public boolean canceled;

    public PlayerListHook(PlayerListData data, Player receiver) {
        this.data = data;
        this.receiver = receiver;
    }

    public PlayerListData getData() {
        return data;
    }

    public Player getReceiver() {
        return receiver;
    }

    public void setCanceled() {
        canceled = true;
    }
}
