// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.loot.*;" compiles.
package org.bukkit.loot;

public interface LootTable {
}
