package net.zallarex.api;

import org.bukkit.command.CommandSender;

/**
 * SwiftCode script interface.
 * Implement this interface in Pure Java scripts.
 */
public interface SharkScript {
    /**
     * Called when script is loaded.
     */
    default void enable() {}

    /**
     * Called when script is unloaded.
     */
    default void disable() {}

    /**
     * Custom command listener.
     * @return Command name (e.g., "summitplugin"), null if not needed.
     */
    default String getCommand() { return null; }

    /**
     * Command aliases.
     * @return Array of aliases.
     */
    default String[] getAliases() { return new String[0]; }

    /**
     * Permission required.
     * @return Permission string.
     */
    default String getPermission() { return null; }

    /**
     * Command description.
     * @return Description.
     */
    default String getDescription() { return "SwiftCode Script Command"; }

    /**
     * Executed when command is used.
     * @param sender Command sender.
     * @param args Arguments.
     */
    void execute(CommandSender sender, String[] args);
}
