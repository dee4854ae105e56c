// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit;

public enum Material {
    AIR, ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, EMERALD_BLOCK, LIME_STAINED_GLASS_PANE, PAPER,
    RED_STAINED_GLASS_PANE, WRITABLE_BOOK
}
