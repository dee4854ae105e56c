// Stand-in for the Bukkit server API, written from SwiftCode's calls.
// The running server's class declares a field "commandMap" holding its SimpleCommandMap.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    SimplePluginManager getPluginManager();
    ServicesManager getServicesManager();
    BukkitScheduler getScheduler();
    boolean dispatchCommand(CommandSender sender, String commandLine);
}
