/* Stand-in for the CanaryMod server API: the online players. */
package net.canarymod.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.canarymod.api.entity.living.humanoid.Player;

public class Server {
    private final List<Player> players = new ArrayList<>();

    /** The live list of online players. */
    public List<Player> getPlayerList() {
        return players;
    }

    public Player getPlayer(String name) {
        return find(player -> player.getName().equals(name));
    }

    /** An online player whose name starts with the text, ignoring case. */
    public Player matchPlayer(String text) {
        return find(player -> player.getName().toLowerCase().startsWith(text.toLowerCase()));
    }

    public Player getPlayerFromUUID(UUID id) {
        return find(player -> player.getUUID().equals(id));
    }

    private Player find(Predicate<Player> test) {
        return players.stream().filter(test).findFirst().orElse(null);
    }
}
