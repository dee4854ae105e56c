// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.util.noise.*;" compiles.
package org.bukkit.util.noise;

public interface PerlinNoiseGenerator {
}
