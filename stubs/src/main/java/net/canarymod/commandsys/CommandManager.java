/* Stand-in for the CanaryMod server API: keeps the @Command methods under their aliases and runs typed lines. */
package net.canarymod.commandsys;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.canarymod.chat.MessageReceiver;
import net.canarymod.plugin.Plugin;

public class CommandManager {
    private final Map<String, Map.Entry<CommandListener, Method>> commands = new HashMap<>();

    public void registerCommands(CommandListener listener, Plugin plugin, boolean force) throws CommandDependencyException {
        for (Method method : listener.getClass().getMethods()) {
            Command command = method.getAnnotation(Command.class);
            if (command != null)
                for (String alias : command.aliases())
                    commands.put(alias, Map.entry(listener, method));
        }
    }

    /** Runs a line such as "vanish Bob" for the caller; false when no command has its first word. */
    public boolean parseCommand(MessageReceiver caller, String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        Map.Entry<CommandListener, Method> command = commands.get(words[0]);
        if (command == null)
            return false;
        if (Arrays.stream(command.getValue().getAnnotation(Command.class).permissions()).noneMatch(caller::hasPermission))
            caller.notice("You may not use /" + words[0] + ".");
        else
            command.getValue().invoke(command.getKey(), caller, words);
        return true;
    }
}
