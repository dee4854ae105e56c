// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
