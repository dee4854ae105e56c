// Stand-in for the Bukkit server API, written from SwiftCode's calls.
// The stand-in schedules no tasks, so there is none to cancel.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public void cancelTasks(JavaPlugin plugin) {
    }
}
