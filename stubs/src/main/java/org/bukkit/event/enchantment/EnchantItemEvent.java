// Stand-in for the Bukkit server API: an empty type, so that the scripts' "import org.bukkit.event.enchantment.*;" compiles.
package org.bukkit.event.enchantment;

public interface EnchantItemEvent {
}
