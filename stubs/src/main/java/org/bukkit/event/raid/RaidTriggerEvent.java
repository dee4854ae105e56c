// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.raid.*;" compiles.
package org.bukkit.event.raid;

public interface RaidTriggerEvent {
}
