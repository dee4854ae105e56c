// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.block.*;" compiles.
package org.bukkit.event.block;

public interface BlockBreakEvent {
}
