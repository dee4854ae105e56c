// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.util.*;" compiles.
package org.bukkit.util;

public interface BoundingBox {
}
