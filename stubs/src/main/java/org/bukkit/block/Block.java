// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.block.*;" compiles.
package org.bukkit.block;

public interface Block {
}
