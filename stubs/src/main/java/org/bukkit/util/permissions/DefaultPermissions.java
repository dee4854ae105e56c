// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.util.permissions.*;" compiles.
package org.bukkit.util.permissions;

public interface DefaultPermissions {
}
