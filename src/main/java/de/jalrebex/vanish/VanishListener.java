package de.jalrebex.vanish;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.canarymod.Canary;
import net.canarymod.api.entity.living.humanoid.Player;
import net.canarymod.chat.ChatFormat;
import net.canarymod.hook.HookHandler;
import net.canarymod.hook.player.ConnectionHook;
import net.canarymod.hook.player.DisconnectionHook;
import net.canarymod.hook.player.PlayerListHook;
import net.canarymod.hook.player.PlayerRespawnedHook;
import net.canarymod.hook.system.ServerListPingHook;
import net.canarymod.plugin.PluginListener;

/**
 * Applies vanish state on respawn, tab-list updates, login, server-list ping and logout.
 */
public class VanishListener implements PluginListener {
    public static final String VERSION = new Vanish().getVersion();
    private static final String USER_AGENT = "canary_minecraft";
    /**
     * When true, every player with vanish.vanish is vanished on login.
     */
    public boolean logInVanished = true;
    private VanishCommands commands;

    public VanishListener(VanishCommands commands) {
        this.commands = commands;
    }

    /**
     * Is called after player has respawned
     *
     * @param hook
     *          Triggered hook
     */
    @HookHandler
    public void onPlayerRespawned(PlayerRespawnedHook hook) {
        Player player = hook.getPlayer();

        // Hiding is reapplied after a respawn.
        if(commands.isVanished(player)) {
            commands.vanish(player);
        }
    }

    /**
     * Is called when list of online players is called
     *
     * @param hook
     *          Triggered hook
     */
    @HookHandler
    public void onPlayerList(PlayerListHook hook) {
        Player receiver = hook.getReceiver();
        // Resolves the tab-list entry to an online player; null if none has that UUID.
        Player player = Canary.getServer().getPlayerFromUUID(hook.getData().getProfile().getId());
        if(player != null) {
            if(receiver != null)
            {
                // Cancels the entry only for viewers the player is hidden from, never for the
                // player's own entry.
                if(player.isHiddenFrom(receiver) && receiver != player)
                {
                    hook.setCanceled();
                }
            }
        }
    }

    /**
     * Is called when someone connects to the server:
     *
     * @param   hook
     *          Triggered hook
     */
    @HookHandler
    public void onLogin(ConnectionHook hook) {
        Player player = hook.getPlayer();

        // Check if player has vanish.vanish permission
        if(player.hasPermission("vanish.vanish"))
        {
            // Check if player should log in vanished automatically
            if(logInVanished)
            {
                // Vanish player if not already vanished
                if(!commands.isVanished(player))
                    commands.vanish(player);
                // Message admins
                commands.messageAdmins(player.getName() + " joined the server vanished!");

                // player wants to vanish
                hook.setHidden(true);
            }
            else
            {
                // Check if player is vanished
                if(commands.isVanished(player))
                {
                    // Send message to admins
                    commands.messageAdmins(player.getName() + " joined the game.");
                    hook.setHidden(true);
                }
            }
        }
        // Hide all vanished player from the connecting player
        ArrayList<String> vanished = new ArrayList<String>();
        // Copied so the loop works on a fixed snapshot of the names.
        vanished.addAll(commands.getVanishedPlayers());
        for(int i=0; i<vanished.size();i++)
        {
            // Entries for offline players are skipped.
            Player vanishedPlayer = Canary.getServer().getPlayer(vanished.get(i));
            // Check if player is online
            if(vanishedPlayer != null)
            {
                // Hide vanished player from the connecting player unless he is an admin or the
                // vanished player himself
                if(!player.hasPermission("vanish.see") && !vanishedPlayer.equals(player)) {
                    vanishedPlayer.hideFrom(player);
                }
            }
        }
        // Check if user has update notification permission:
        if(hook.getPlayer().hasPermission("vanish.checkforupdates")) {
            // Check for updates
            try {
                // Any failure, including network errors, is only printed and login continues.
                String result = sendGet();
                if(result != null && !result.isEmpty()) {
                    hook.getPlayer().message(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Is called when a client sends a ServerListPingPacket
     *
     * @param hook
     *              Triggered hook
     */
    @HookHandler
    public void onServerListPing(ServerListPingHook hook) {
        // Subtract number of vanished player from client-visible value
        int number = hook.getCurrentPlayers() - commands.getVanishedPlayers().size();

        // Check if the number is negative
        if(number < 0)
            number = 0;

        // Keep showing the maximum when the server is full
        if(hook.getCurrentPlayers() == hook.getMaxPlayers())
            number = hook.getMaxPlayers();

        // Set the new number of connected player for displaying
        hook.setCurrentPlayers(number);
    }

    /**
     * Is called when someone leaves the server
     *
     * @param hook
     *          Triggered hook
     */
    @HookHandler
    public void onLogout(DisconnectionHook hook) {
        // A new instance works here because the vanished list is static. The name is taken off
        // the list when the player leaves.
        VanishCommands vc = new VanishCommands();
        Player player = hook.getPlayer();

        // Check if player is vanished
        if(vc.isVanished(player))
        {
            // Send message to admins
            vc.messageAdmins(player.getName() + " left the game vanished!");

            // User wanted to hide him self from others
            hook.setHidden(true);
            vc.removeVanishedPlayer(player);
        }
    }

    /**
     * Gets the response of the checkupdate.php script
     *
     * @throws Exception
     */
    public String sendGet() throws Exception {
        // Marker strings that the response must contain before it is reformatted.
        String startMarker = "updatemarker>";
        String endMarker = "<updatemarker";
        String url = "http://updates.example/checkupdate.php?version="+VERSION+"&plugin=vanish";
        URL target = new URL(url);
        HttpURLConnection con = (HttpURLConnection) target.openConnection();

        con.setRequestMethod("GET");
        con.setRequestProperty("User-Agent", USER_AGENT);
        // A slow or unreachable update server fails the check instead of stalling the login.
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);

        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        // Lines are joined with no separator.
        try {
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
        } finally {
            // The reader is closed when reading fails too.
            in.close();
        }

        String result = response.toString();

        // If either marker is missing, the raw body is returned and shown to the player.
        if(result.contains(startMarker) && result.contains(endMarker)) {
            int endPos = result.indexOf(endMarker);
            result = ChatFormat.GOLD+"[Vanish} "+ChatFormat.DARK_GREEN+"Update available at: "+ChatFormat.WHITE+result.substring(result.indexOf(startMarker)+startMarker.length(),endPos);
        }

        return result;
    }
}
