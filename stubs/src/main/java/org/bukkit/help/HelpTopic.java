// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.help.*;" compiles.
package org.bukkit.help;

public interface HelpTopic {
}
