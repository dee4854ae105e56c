/*
 * Bukkit plugin entry point that, on enable, loads config.yml and then the language file, checks
 * for the SwiftCodeAPI plugin, builds the script, command and GUI managers, hooks a Vault Economy
 * provider and only then loads scripts. It handles /swiftcode behind a permission check: reload,
 * gui for players, or a help message. The instance and economy provider are static so other
 * classes, like the config managers, can reach them without holding a reference.
 */
package net.zallarex;

import net.milkbowl.vault.economy.Economy;
import net.zallarex.config.ConfigManager;
import net.zallarex.config.LangManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SwiftCode extends JavaPlugin {
    
    /**
     * Set at the start of onEnable; static callers such as ConfigManager and LangManager read it
     * through getInstance().
     */
    private static SwiftCode instance;
    private ScriptManager scriptManager;
    private CommandManager commandManager;
    private GuiManager guiManager;
    private boolean apiAvailable = false;

    @Override
    public void onEnable() {
        // Must come first, because ConfigManager.load() and LangManager.load() call getInstance()
        // on it.
        instance = this;

        // 1. Configs Yükle
        ConfigManager.load();
        // LangManager picks its file from ConfigManager.getLanguage(), so the config has to be
        // loaded before this line.
        LangManager.load();

        // 2. Bağımlılık Kontrolü
        // SwiftCodeAPI eklentisi yüklü mü?
        apiAvailable = getServer().getPluginManager().getPlugin("SwiftCodeAPI") != null;
        // This check only looks for a plugin registered under that name.
        if (apiAvailable) {
            getLogger().info("SwiftCodeAPI detected! Swift.* methods available for scripts.");
        } else {
            getLogger().info("SwiftCodeAPI not found. Scripts cannot use Swift.* methods.");
        }

        // 3. Yöneticileri Başlat
        scriptManager = new ScriptManager(this);
        commandManager = new CommandManager(this);
        guiManager = new GuiManager(this);
        
        // 4. Economy Hook
        if (setupEconomy()) {
            getLogger().info("Vault Economy hooked!");
        } else {
            getLogger().warning("Vault not found or Economy not supported!");
        }

        // 5. Scripts, after the economy hook since a script's enable() may ask for getEconomy()
        scriptManager.loadScripts();

        printLogo();
        getLogger().info("SwiftCodeEngine Enabled!");
    }

    @Override
    public void onDisable() {
        // The null check covers an onEnable that stopped before the script manager was built.
        if (scriptManager != null) scriptManager.unloadAll();
        getLogger().info("SwiftCode Disabled.");
    }

    public static SwiftCode getInstance() { return instance; }
    public ScriptManager getScriptManager() { return scriptManager; }
    public CommandManager getCommandManager() { return commandManager; }

    // Komut Yönetimi
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any other command returns false, which tells Bukkit the command was not handled.
        if (command.getName().equalsIgnoreCase("swiftcode")) {
            // The permission is checked before the arguments, so no subcommand or help text
            // reaches a sender without it.
            if (!sender.hasPermission("swiftcode.admin")) {
                sender.sendMessage(LangManager.get("no-permission"));
                return true;
            }

            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("reload")) {
                    // The elapsed time covers the whole reload: unloading scripts, rereading
                    // config and language, and loading scripts again.
                    long start = System.currentTimeMillis();
                    sender.sendMessage(LangManager.get("reload-start"));
                    reloadPlugin();
                    long time = System.currentTimeMillis() - start;
                    sender.sendMessage(LangManager.get("reload-success", "ms", String.valueOf(time)));
                    return true;
                }
                
                // SwiftCode GUI Open
                if (args[0].equalsIgnoreCase("gui") && sender instanceof Player) {
                    guiManager.openGui((Player) sender);
                    return true;
                }
            }
            
            // These help lines are hardcoded rather than taken from the language file.
            sender.sendMessage("§b§lSwiftCode §7v" + getDescription().getVersion());
            sender.sendMessage("§7/swiftcode reload");
            return true;
        }
        return false;
    }

    // Reload Mantığı
    public void reloadPlugin() {
        // Scripts are unloaded before the config and language are reread, then loaded against the
        // new settings; the economy hook is not redone here.
        if (scriptManager != null) scriptManager.unloadAll();
        ConfigManager.load();
        LangManager.load();
        scriptManager.loadScripts();
    }
    
    // --- VAULT ECONOMY ---
    private static Economy econ = null;
    private boolean setupEconomy() {
        // Both the Vault plugin and a registered Economy service are required; missing either
        // returns false and leaves econ null.
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }
    public static Economy getEconomy() {
        return econ;
    }

    /**
     * Each line is prefixed with a Bukkit color code before being sent to the logger.
     */
    private void printLogo() {
        getLogger().info(ChatColor.AQUA + "  ____          _  __ _   _____          _       ");
        getLogger().info(ChatColor.AQUA + " / ___|__      __(_)/ _| |_|  ___|__   __| | ___  ");
        getLogger().info(ChatColor.AQUA + " \\___ \\\\ \\ /\\ / /| | |_| __| |    _ \\ / _` |/ _ \\ ");
        getLogger().info(ChatColor.AQUA + "  ___) |\\ V  V / | |  _| |_| |___| (_) | (_| |  __/ ");
        getLogger().info(ChatColor.AQUA + " |____/  \\_/\\_/  |_|_|  \\__|\\____|\\___/ \\__,_|\\___| ");
        getLogger().info(ChatColor.GREEN + "       Global Edition v1.1 (Vault Support)   ");
    }
}
