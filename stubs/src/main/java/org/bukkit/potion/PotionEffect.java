// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.potion.*;" compiles.
package org.bukkit.potion;

public interface PotionEffect {
}
