/* Stand-in for the CanaryMod server API: one tab-list entry. */
package net.canarymod.api;

import java.util.UUID;

import net.canarymod.api.entity.living.humanoid.Player;

public record PlayerListData(PlayerListAction action, Player player) {

    public Profile getProfile() {
        return new Profile(player.getUUID());
    }

    /** The listed player's profile. */
    public record Profile(UUID getId) {
    }
}
