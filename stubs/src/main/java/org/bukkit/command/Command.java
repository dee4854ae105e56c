// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String description = "";
    private String permission;
    private String permissionMessage;
    // The map this command is registered with, null when none.
    SimpleCommandMap commandMap;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public void setAliases(List<String> aliases) { this.aliases = new ArrayList<>(aliases); }
    public void setDescription(String description) { this.description = description; }
    public void setPermission(String permission) { this.permission = permission; }
    public void setPermissionMessage(String permissionMessage) { this.permissionMessage = permissionMessage; }

    /**
     * Bukkit's unregister also returns true for a command registered with no map and then resets
     * its label and active aliases; this stub returns false unless the command is tied to the
     * given map, and changes nothing else.
     */
    public boolean unregister(SimpleCommandMap commandMap) {
        if (this.commandMap != commandMap) return false;
        this.commandMap = null;
        return true;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
