/*
 * Static holder for config.yml: load() writes the bundled default if absent, rereads the file and
 * caches it; each getter reads one key with a fallback. The getters need load() to have run first.
 */
package net.zallarex.config;

import net.zallarex.SwiftCode;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private static FileConfiguration config;

    public static void load() {
        // Ensure config.yml exists
        SwiftCode.getInstance().saveDefaultConfig();
        // Rereading from disk lets the reload command pick up edits to the file.
        SwiftCode.getInstance().reloadConfig();
        config = SwiftCode.getInstance().getConfig();
    }

    public static String getLanguage() {
        return config.getString("language", "en");
    }

    public static String getPrefix() {
        return config.getString("prefix", "&b&lSwiftCode &8\u00bb ");
    }

    public static boolean isDebugMode() {
        return config.getBoolean("debug-mode", false);
    }
    
    public static boolean isAutoReload() {
        return config.getBoolean("auto-reload-scripts", true);
    }
}
