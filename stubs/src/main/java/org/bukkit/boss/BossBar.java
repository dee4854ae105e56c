// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.boss.*;" compiles.
package org.bukkit.boss;

public interface BossBar {
}
