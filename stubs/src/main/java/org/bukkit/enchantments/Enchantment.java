// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment();
}
