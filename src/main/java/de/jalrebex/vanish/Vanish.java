/*
 * Plugin entry point. Enabling registers a hook listener and the chat commands, both sharing one
 * VanishCommands instance. Disabling makes every online vanished player visible again.
 */
package de.jalrebex.vanish;

import java.util.ArrayList;

import net.canarymod.Canary;
import net.canarymod.api.entity.living.humanoid.Player;
import net.canarymod.commandsys.CommandDependencyException;
import net.canarymod.plugin.Plugin;

public class Vanish extends Plugin {
    private VanishCommands commands = new VanishCommands();

    /**
     * Disable plugin and show all vanished players again
     */
    public void disable() {
        VanishCommands vc = new VanishCommands();
        ArrayList<String> vanished = new ArrayList<String>();
        // Iterate over a copy, because show removes each name from the shared static list and
        // would otherwise shift entries and skip some. A fresh VanishCommands works since that
        // list is static.
        vanished.addAll(vc.getVanishedPlayers());
        for(int i=0; i<vanished.size();i++)
        {
            // Names of offline players resolve to null and are skipped.
            Player vanishedPlayer = Canary.getServer().getPlayer(vanished.get(i));
            // Check if player is online
            if(vanishedPlayer != null)
            {
                // Send player unvanish packet
                vc.show(vanishedPlayer);
            }
        }
    }

    /**
     * Enable plugin
     */
    public boolean enable() {
        Canary.hooks().registerListener(new VanishListener(commands), this);
        try {
            Canary.commands().registerCommands(commands, this, false);
        } catch (CommandDependencyException e) {
            e.printStackTrace();
        }
        return true;
    }
}
