// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.plugin.messaging.*;" compiles.
package org.bukkit.plugin.messaging;

public interface PluginMessageListener {
}
