// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.entity.memory.*;" compiles.
package org.bukkit.entity.memory;

public interface MemoryKey {
}
