// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.util.io.*;" compiles.
package org.bukkit.util.io;

public interface BukkitObjectInputStream {
}
