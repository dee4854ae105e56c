// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.block.data.*;" compiles.
package org.bukkit.block.data;

public interface BlockData {
}
