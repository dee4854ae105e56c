// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.configuration.*;" compiles.
package org.bukkit.configuration;

public interface ConfigurationSection {
}
