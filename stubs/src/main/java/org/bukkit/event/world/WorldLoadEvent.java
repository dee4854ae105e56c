// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.world.*;" compiles.
package org.bukkit.event.world;

public interface WorldLoadEvent {
}
