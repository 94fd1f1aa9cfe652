/* Stand-in for the CanaryMod server API: one player's connection, printing what it receives. */
package net.canarymod.api.entity.living.humanoid;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.canarymod.api.PlayerListAction;
import net.canarymod.api.PlayerListData;
import net.canarymod.chat.MessageReceiver;

public class Player extends MessageReceiver {
    /**
     * Random for each Player object, so a name that rejoins gets a new id; a real server takes the
     * id from the account profile.
     */
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> permissions;
    private final Set<Player> hiddenFrom = new HashSet<>();
    private final Set<String> tabList = new TreeSet<>();

    public Player(String name, Collection<String> permissions) {
        super(name);
        this.permissions = Set.copyOf(permissions);
    }

    public UUID getUUID() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void hideFrom(Player viewer) {
        hiddenFrom.add(viewer);
        print("hidden from " + viewer.getName());
    }

    public void showTo(Player viewer) {
        hiddenFrom.remove(viewer);
        print("shown to " + viewer.getName());
    }

    public boolean isHiddenFrom(Player viewer) {
        return hiddenFrom.contains(viewer);
    }

    public void sendPlayerListData(PlayerListData data) {
        String listed = data.player().getName();
        boolean add = data.action() == PlayerListAction.ADD_PLAYER;
        if (add)
            tabList.add(listed);
        else
            tabList.remove(listed);
        print("tab list " + (add ? "+" : "-") + listed + " " + tabList);
    }
}
