// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.weather.*;" compiles.
package org.bukkit.event.weather;

public interface WeatherChangeEvent {
}
