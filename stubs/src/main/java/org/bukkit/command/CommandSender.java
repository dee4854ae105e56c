// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
}
