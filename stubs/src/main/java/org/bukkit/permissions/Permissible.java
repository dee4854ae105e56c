// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.permissions.*;" compiles.
package org.bukkit.permissions;

public interface Permissible {
}
