/*
 * Stand-in for the CanaryMod server: loads the plugin that Canary.inf names and plays the host's part for the
 * events read from standard input, one a line, until "stop" or the end of input, then disables the plugin:
 *   join NAME [PERMISSION...] | quit NAME | respawn NAME | ping | NAME /COMMAND ARGS | /COMMAND ARGS (console)
 */
package net.canarymod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import net.canarymod.api.PlayerListAction;
import net.canarymod.api.PlayerListData;
import net.canarymod.api.Server;
import net.canarymod.api.entity.living.humanoid.Player;
import net.canarymod.chat.MessageReceiver;
import net.canarymod.commandsys.CommandManager;
import net.canarymod.hook.HookExecutor;
import net.canarymod.hook.player.ConnectionHook;
import net.canarymod.hook.player.DisconnectionHook;
import net.canarymod.hook.player.PlayerListHook;
import net.canarymod.hook.player.PlayerRespawnedHook;
import net.canarymod.hook.system.ServerListPingHook;
import net.canarymod.plugin.Plugin;

public class StandInServer {
    public final Plugin plugin;
    private final int maxPlayers;
    private final List<Player> online;
    private final MessageReceiver console = new MessageReceiver("console");

    public StandInServer(int maxPlayers) throws ReflectiveOperationException {
        this.maxPlayers = maxPlayers;
        Canary.server = new Server();
        Canary.hooks = new HookExecutor();
        Canary.commands = new CommandManager();
        online = Canary.server.getPlayerList();
        plugin = (Plugin) Class.forName(Plugin.descriptor().getProperty("main-class")).getDeclaredConstructor().newInstance();
        plugin.enable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer host = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 20);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                host.handle(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        host.plugin.disable();
    }

    public void handle(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> join(new Player(words[1], List.of(words).subList(2, words.length)));
            case "quit" -> quit(Canary.server.getPlayer(words[1]));
            case "respawn" -> Canary.hooks.callHook(new PlayerRespawnedHook(Canary.server.getPlayer(words[1])));
            case "ping" -> {
                ServerListPingHook hook = new ServerListPingHook(online.size(), maxPlayers);
                Canary.hooks.callHook(hook);
                System.out.println("ping " + hook.getCurrentPlayers() + "/" + hook.getMaxPlayers());
            }
            default -> {
                MessageReceiver caller = words[0].startsWith("/") ? console : Canary.server.getPlayer(words[0]);
                String command = words[0].startsWith("/") ? line.trim() : line.trim().substring(words[0].length()).trim();
                if (caller == null || !command.startsWith("/") || !Canary.commands.parseCommand(caller, command.substring(1)))
                    System.out.println("Not understood: " + line);
            }
        }
    }

    private void join(Player player) throws ReflectiveOperationException {
        online.add(player);
        ConnectionHook hook = new ConnectionHook(player);
        Canary.hooks.callHook(hook);
        if (!hook.hidden)
            broadcast(player.getName() + " joined the game.");
        for (Player other : List.copyOf(online)) {
            sendListEntry(other, player);
            if (other != player)
                sendListEntry(player, other);
        }
    }

    private void sendListEntry(Player receiver, Player listed) throws ReflectiveOperationException {
        PlayerListData data = new PlayerListData(PlayerListAction.ADD_PLAYER, listed);
        PlayerListHook hook = new PlayerListHook(data, receiver);
        Canary.hooks.callHook(hook);
        if (!hook.canceled)
            receiver.sendPlayerListData(data);
    }

    private void quit(Player player) throws ReflectiveOperationException {
        DisconnectionHook hook = new DisconnectionHook(player);
        Canary.hooks.callHook(hook);
        online.remove(player);
        if (!hook.hidden)
            broadcast(player.getName() + " left the game.");
        for (Player other : online)
            other.sendPlayerListData(new PlayerListData(PlayerListAction.REMOVE_PLAYER, player));
    }

    private void broadcast(String text) {
        for (Player player : List.copyOf(online))
            player.message(text);
    }
}
