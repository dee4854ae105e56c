// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.entity.minecart.*;" compiles.
package org.bukkit.entity.minecart;

public interface HopperMinecart {
}
