// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.block.banner.*;" compiles.
package org.bukkit.block.banner;

public interface PatternType {
}
