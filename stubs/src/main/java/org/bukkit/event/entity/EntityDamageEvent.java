// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.entity.*;" compiles.
package org.bukkit.event.entity;

public interface EntityDamageEvent {
}
