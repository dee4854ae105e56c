// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.attribute.*;" compiles.
package org.bukkit.attribute;

public interface Attribute {
}
