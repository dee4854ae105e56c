// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.generator.*;" compiles.
package org.bukkit.generator;

public interface ChunkGenerator {
}
