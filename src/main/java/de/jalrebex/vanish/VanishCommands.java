package de.jalrebex.vanish;

import java.util.ArrayList;
import java.util.List;

import net.canarymod.Canary;
import net.canarymod.api.PlayerListAction;
import net.canarymod.api.PlayerListData;
import net.canarymod.api.entity.living.humanoid.Player;
import net.canarymod.chat.ChatFormat;
import net.canarymod.chat.MessageReceiver;
import net.canarymod.commandsys.Command;
import net.canarymod.commandsys.CommandListener;

/**
 * Holds vanish state and the /vanish and /isvanished commands. State is keyed by player name, and
 * name matching is case-sensitive.
 */
public class VanishCommands implements CommandListener {

    /**
     * Static, so every VanishCommands instance shares this one list. This includes the instances
     * created in disable() and onLogout().
     */
    private static ArrayList<String> vanished = new ArrayList<String>();

    /**
     * Get the ArrayList of vanished players
     *
     * @return  Returns the ArrayList of vanished players
     */
    public ArrayList<String> getVanishedPlayers() {
        // Returns the live list, not a copy. Callers that change it while looping copy it first.
        return vanished;
    }

    /**
     * Add player to the ArrayList of vanished players
     *
     * @param   player
     *          The player to add
     */
    public void addVanishedPlayer(Player player) {
        // A name stands once in the list.
        if(!vanished.contains(player.getName()))
            vanished.add(player.getName());
    }

    /**
     * Remove player from the ArrayList of vanished players
     *
     * @param   player
     *          The player to remove
     */
    public void removeVanishedPlayer(Player player) {
        vanished.remove(player.getName());
    }

    /**
     * Check if player is vanished
     *
     * @param   player
     *          The player to be checked
     */
    public boolean isVanished(Player player) {
        if(vanished.contains(player.getName()))
            return true;
        return false;
    }

    /**
     * Sent message to admins
     *
     * @param   message
     *          The message to send
     */
    public void messageAdmins(String message) {
        // Snapshot of the online players taken once for this message.
        List<Player> players = new ArrayList<Player>();
        players.addAll(Canary.getServer().getPlayerList());

        for(int i=0; i<players.size();i++) {
            Player player = players.get(i);

            // Send message to player if he is an admin
            if(player.hasPermission("vanish.see"))
                player.message(ChatFormat.GOLD + "[Vanish]" + ChatFormat.WHITE + message);
        }
    }

    /**
     * Hide player from all other (unvanished) players
     *
     * @param   toVanish
     *          The player to hide
     */
    public void vanish(Player toVanish) {
        List<Player> players = new ArrayList<Player>();
        players.addAll(Canary.getServer().getPlayerList());

        for(int i=0; i<players.size();i++)
        {
            Player player = players.get(i);
            // Check if player is not an admin
            if(!player.hasPermission("vanish.see"))
            {
                // Check if player wants to vanish him self
                if(!toVanish.equals(player))
                {
                    // Hide player
                    toVanish.hideFrom(player);
                    // Remove player from tablist
                    PlayerListData playerListData = new PlayerListData(PlayerListAction.REMOVE_PLAYER, toVanish);
                    player.sendPlayerListData(playerListData);
                }
            }
            // Player does have vanish.see permission
            else
            {
                // Send notice that player vanished
                player.message(ChatFormat.GREEN + toVanish.getName() + " is vanished.");
            }
        }
        // Add player to vanished player list
        addVanishedPlayer(toVanish);
    }

    /**
     * Show player to all other players
     *
     * @param   toShow
     *          Player to show
     */
    public void show(Player toShow) {
        List<Player> players = new ArrayList<Player>();
        players.addAll(Canary.getServer().getPlayerList());

        for(int i=0; i<players.size();i++)
        {
            Player player = players.get(i);
            // Only viewers it is hidden from are updated; everyone else already sees this player.
            if(toShow.isHiddenFrom(player))
            {
                // Make player visible again
                PlayerListData playerListData = new PlayerListData(PlayerListAction.ADD_PLAYER, toShow);
                // The tab list entry is restored before the entity is shown again.
                player.sendPlayerListData(playerListData);
                toShow.showTo(player);
            }
        }
        // Message admins
        messageAdmins(ChatFormat.RED + toShow.getName() + " is now visible.");
        // Remove player from vanished list
        removeVanishedPlayer(toShow);
    }

    /**
     * Toggle for vanishing
     *
     * @param   caller
     *          Who called the command
     *
     * @param   parameters
     *          The parameters the command got
     */

    @Command(aliases = { "vanish", "v" },
            description = "Vanish",
            permissions = { "vanish.vanish" },
            toolTip = "/vanish [player]")

    public void VanishCommand(MessageReceiver caller, String[] parameters) {
        // parameters[0] is the command name itself, so a count of 1 means no target was given. Any
        // other count, or no target from a caller that is no player, does nothing.
        int argCount = parameters.length;
        // Player wants to vanish him self
        if(argCount == 1 && caller instanceof Player)
        {
            Player player = (Player) caller;
            if(isVanished(player))
                show(player);
            else
                vanish(player);
        }
        // Player wants to vanish someone
        else if(argCount == 2)
        {
            // null when no online player matches the name.
            Player player = Canary.getServer().matchPlayer(parameters[1]);
            // Player exists
            if(player != null) {
                if(isVanished(player))
                    show(player);
                else
                    vanish(player);
            }
            else { // Player does not exist
                caller.notice(parameters[1] + " is not online.");
            }
        }
    }

    /**
     * Check if a player is vanished
     *
     * @param   caller
     *          Who called the command
     *
     * @param   parameters
     *          The parameters the command got
     */

    @Command(aliases = { "isvanished", "iv", "checkvanished" },
            description = "Check if a player is vanished",
            permissions = { "vanish.see" },
            toolTip = "/vanish [player]")

    public void IsVanishCommand(MessageReceiver caller, String[] parameters) {
        int argCount = parameters.length;
        // Arguments after the player name are ignored. With no name given, nothing is replied.
        if (argCount >= 2) {
            Player player = Canary.getServer().matchPlayer(parameters[1]);
            if(player != null) {
                if(isVanished(player))
                    caller.message(ChatFormat.GREEN + player.getName() + " is vanished");
                else
                    caller.message(ChatFormat.RED + player.getName() + " is not vanished.");
            }
            else {
                caller.notice(parameters[1] + " is not online.");
            }
        }
    }
}
