/*
 * Registers commands supplied by scripts into the server's command map at runtime. The map is
 * reached once, at construction, by reflection on the plugin manager. Both register methods wrap
 * the script in the inner SwiftCommand under the "swiftcode" fallback prefix. The executor path
 * skips names that are already taken, while the SharkScript path registers anyway and copies
 * aliases, description and permission. When a command runs, it first checks that its script, keyed
 * by class simple name, is enabled, then dispatches and turns any thrown Throwable into a chat
 * report.
 */
package net.zallarex;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.zallarex.api.SharkScript;
import net.zallarex.config.LangManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.SimplePluginManager;

/**
 * Manages the registration of dynamic commands from scripts.
 * Uses Reflection to access Bukkit's CommandMap.
 */
public class CommandManager {

    private final SwiftCode plugin;
    /**
     * Stays null if the reflective lookup fails, and both register methods then return without
     * doing anything or logging.
     */
    private SimpleCommandMap commandMap;

    public CommandManager(SwiftCode plugin) {
        this.plugin = plugin;
        setupCommandMap();
    }

    private void setupCommandMap() {
        try {
            // The field is private in SimplePluginManager, so it must be made accessible before
            // reading; the cast below throws if the server holds another map type.
            Field f = SimplePluginManager.class.getDeclaredField("commandMap");
            f.setAccessible(true);
            commandMap = (SimpleCommandMap) f.get(plugin.getServer().getPluginManager());
        } catch (Exception e) {
            plugin.getLogger().severe("Could not access CommandMap: " + e.getMessage());
        }
    }

    public void registerCommand(String name, CommandExecutor executor) {
        if (commandMap == null)
            return;
        // The first registration of a name wins: a later executor for the same name is dropped
        // with no log line.
        if (commandMap.getCommand(name) != null)
            return; // Already registered

        // This simple class name is the key that execute later passes to isScriptEnabled, so two
        // script classes with the same simple name share one enabled state.
        String scriptName = executor.getClass().getSimpleName();
        SwiftCommand cmd = new SwiftCommand(name, executor, scriptName);
        // Registering with the fallback prefix also makes the command reachable as
        // "swiftcode:<name>".
        commandMap.register("swiftcode", cmd);
        plugin.getLogger().info(LangManager.get("command-registered", "cmd", name));
    }

    /**
     * Registers a SharkScript with rich metadata support.
     *
     * @param script      The script instance implementing SharkScript
     * @param defaultName Fallback command name if script doesn't provide one
     */
    public void registerSharkScript(SharkScript script, String defaultName) {
        if (commandMap == null)
            return;

        String name = script.getCommand();
        // Example: a script returning null or "" from getCommand with defaultName "Heal" is
        // registered as "heal"; defaultName must then be non-null for the lowercasing below.
        if (name == null || name.isEmpty()) {
            name = defaultName;
        }
        name = name.toLowerCase();

        // Check if command already exists
        Command existing = commandMap.getCommand(name);
        if (existing != null) {
            // Registration proceeds regardless of an existing command
        }

        String scriptName = script.getClass().getSimpleName();
        SwiftCommand cmd = new SwiftCommand(name, script, scriptName);

        // Set aliases if provided
        String[] aliases = script.getAliases();
        if (aliases != null && aliases.length > 0) {
            cmd.setAliases(Arrays.asList(aliases));
        }

        // Set description if provided
        cmd.setDescription(script.getDescription());

        // Set permission if provided
        String permission = script.getPermission();
        // The permission message is attached only together with a permission.
        if (permission != null && !permission.isEmpty()) {
            cmd.setPermission(permission);
            cmd.setPermissionMessage(LangManager.get("no-permission"));
        }

        commandMap.register("swiftcode", cmd);
        plugin.getLogger().info(LangManager.get("command-registered", "cmd", name));
    }

    /**
     * Holds either an executor or a sharkScript, depending on the constructor used; execute tries
     * sharkScript first.
     */
    private class SwiftCommand extends Command {
        private final CommandExecutor executor;
        private final SharkScript sharkScript;
        private final String scriptName;

        public SwiftCommand(String name, CommandExecutor executor, String scriptName) {
            super(name);
            this.executor = executor;
            this.sharkScript = null;
            this.scriptName = scriptName;
        }

        public SwiftCommand(String name, SharkScript sharkScript, String scriptName) {
            super(name);
            this.executor = null;
            this.sharkScript = sharkScript;
            this.scriptName = scriptName;
        }

        @Override
        public boolean execute(CommandSender sender, String commandLabel, String[] args) {
            // Check if script is enabled
            if (scriptName != null && plugin.getScriptManager() != null
                    && !plugin.getScriptManager().isScriptEnabled(scriptName)) {
                // Returning true here ends handling with only this message.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis script is currently disabled."));
                return true;
            }

            // SharkScript execution (preferred)
            if (sharkScript != null) {
                // Check permission
                String permission = sharkScript.getPermission();
                // The permission is read from the script again on every run, so the current value
                // of getPermission applies, not only the one copied at registration.
                if (permission != null && !permission.isEmpty() && !sender.hasPermission(permission)) {
                    sender.sendMessage(LangManager.get("no-permission"));
                    return true;
                }
                try {
                    sharkScript.execute(sender, args);
                } catch (Throwable t) {
                    // Catching Throwable also stops Errors such as a missing class from reaching
                    // the server's command dispatch; the sender gets the report instead.
                    sendSmartError(sender, t);
                }
                return true;
            }

            // Legacy CommandExecutor execution
            if (executor != null) {
                try {
                    // The executor's boolean is passed through unchanged; only a throw is turned
                    // into true.
                    return executor.onCommand(sender, this, commandLabel, args);
                } catch (Throwable t) {
                    sendSmartError(sender, t);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Extracts the most relevant .java line from the stack trace.
     */
    private static void sendSmartError(CommandSender sender, Throwable t) {
        // Unwraps just one level. Example: an exception wrapping a NullPointerException reports
        // the NullPointerException, but a cause nested two deep is not reached.
        Throwable rootCause = t.getCause() != null ? t.getCause() : t;
        StackTraceElement relevant = null;

        // Takes the topmost frame whose file name ends in ".java", whichever class it belongs to.
        for (StackTraceElement el : rootCause.getStackTrace()) {
            // Find the first frame that comes from a .java file
            if (el.getFileName() != null && el.getFileName().endsWith(".java")) {
                relevant = el;
                break;
            }
        }

        String errorType = rootCause.getClass().getSimpleName();
        String message = rootCause.getMessage();
        // Without a qualifying frame, the report shows line -1 and file "Unknown".
        int line = (relevant != null) ? relevant.getLineNumber() : -1;
        String file = (relevant != null) ? relevant.getFileName() : "Unknown";

        sender.sendMessage("§8§m--------------------------------");
        sender.sendMessage("§c§l✖ SCRIPT HATASI ALGILANDI!");
        sender.sendMessage("§7📂 Dosya: §f" + file);
        sender.sendMessage("§7📍 Satır: §e" + line);
        sender.sendMessage("§7⚠ Hata Türü: §c" + errorType);
        if (message != null) {
            sender.sendMessage("§7📝 Detay: §7" + message);
        }
        sender.sendMessage("§8§m--------------------------------");

        // Also print to console for the developer
        rootCause.printStackTrace();
    }
}
