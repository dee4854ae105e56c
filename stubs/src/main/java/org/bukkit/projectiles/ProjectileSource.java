// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.projectiles.*;" compiles.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
