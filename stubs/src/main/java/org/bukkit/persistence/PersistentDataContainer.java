// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.persistence.*;" compiles.
package org.bukkit.persistence;

public interface PersistentDataContainer {
}
