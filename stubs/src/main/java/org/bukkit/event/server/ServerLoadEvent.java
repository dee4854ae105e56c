// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.server.*;" compiles.
package org.bukkit.event.server;

public interface ServerLoadEvent {
}
