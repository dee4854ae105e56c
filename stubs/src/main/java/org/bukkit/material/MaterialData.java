// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.material.*;" compiles.
package org.bukkit.material;

public interface MaterialData {
}
