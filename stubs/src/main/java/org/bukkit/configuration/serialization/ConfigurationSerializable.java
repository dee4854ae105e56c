// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.configuration.serialization.*;" compiles.
package org.bukkit.configuration.serialization;

public interface ConfigurationSerializable {
}
