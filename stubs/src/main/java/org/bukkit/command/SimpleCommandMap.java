// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimpleCommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    /**
     * The label and aliases are taken only when free; "prefix:label" and "prefix:alias" always.
     */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase() + ":";
        // Unlike Bukkit, a taken label is never overridden even when held only as another
        // command's alias, and aliases that lose out stay in the command's alias list instead of
        // being dropped.
        boolean registered = knownCommands.putIfAbsent(command.getName().toLowerCase(), command) == null;
        knownCommands.put(prefix + command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
            knownCommands.put(prefix + alias.toLowerCase(), command);
        }
        command.commandMap = this;
        return registered;
    }

    public boolean dispatch(CommandSender sender, String commandLine) {
        // Runs of spaces collapse and the label reaches execute in its typed case, where Bukkit
        // splits on each single space and lower-cases it; an exception from execute also escapes
        // unwrapped rather than as a CommandException.
        String[] parts = commandLine.trim().split(" +");
        Command command = getCommand(parts[0]);
        if (command == null) return false;
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
