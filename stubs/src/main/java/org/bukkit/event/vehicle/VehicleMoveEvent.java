// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.vehicle.*;" compiles.
package org.bukkit.event.vehicle;

public interface VehicleMoveEvent {
}
