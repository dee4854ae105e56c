// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.scoreboard.*;" compiles.
package org.bukkit.scoreboard;

public interface Scoreboard {
}
