// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.metadata.*;" compiles.
package org.bukkit.metadata;

public interface MetadataValue {
}
