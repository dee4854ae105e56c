// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.advancement.*;" compiles.
package org.bukkit.advancement;

public interface Advancement {
}
