// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.event;

public interface Listener {
}
