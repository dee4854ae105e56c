// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.conversations.*;" compiles.
package org.bukkit.conversations;

public interface Conversation {
}
