// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.player.*;" compiles.
package org.bukkit.event.player;

public interface PlayerJoinEvent {
}
