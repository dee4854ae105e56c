// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO
}
