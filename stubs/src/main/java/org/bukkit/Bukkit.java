// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }
    /**
     * Bukkit refuses to set the server a second time; this stub replaces it on every call.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static SimplePluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    /**
     * Unlike Bukkit, the holder is dropped and any size accepted; Bukkit keeps the holder and
     * requires a multiple of 9.
     */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }
}
