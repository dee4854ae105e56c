// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.hanging.*;" compiles.
package org.bukkit.event.hanging;

public interface HangingBreakEvent {
}
