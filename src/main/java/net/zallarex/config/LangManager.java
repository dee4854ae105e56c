/*
 * Loads messages_<language>.yml from the languages folder, using the language read from
 * ConfigManager, and serves messages under the messages section with & color codes translated.
 */
package net.zallarex.config;

import java.io.File;

import net.zallarex.SwiftCode;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class LangManager {
    private static YamlConfiguration langConfig;

    public static void load() {
        String lang = ConfigManager.getLanguage();
        File langFile = new File(SwiftCode.getInstance().getDataFolder(), "languages/messages_" + lang + ".yml");
        
        // Copy from resources if not exists
        if (!langFile.exists()) {
            // Copies the bundled file only when none exists on disk, so edited files are kept; if
            // the jar has no file for that language, saveResource throws.
            SwiftCode.getInstance().saveResource("languages/messages_" + lang + ".yml", false);
        }

        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    public static String get(String path) {
        if (langConfig == null) return "LANG_ERROR";
        return color(langConfig.getString("messages." + path, "MISSING_KEY: " + path));
    }
    
    /**
     * Arguments are key/value pairs: get("reload-success", "ms", "42") replaces %ms% with 42; an
     * unpaired last key is ignored, and values are inserted after color translation.
     */
    public static String get(String path, String... args) {
        String msg = get(path);
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 < args.length) {
                msg = msg.replace("%" + args[i] + "%", args[i + 1]);
            }
        }
        return msg;
    }

    private static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
