// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.map.*;" compiles.
package org.bukkit.map;

public interface MapView {
}
