// Stand-in for a Bukkit server, the host's part and no more: it loads plugins/*.jar by their
// plugin.yml, enables them, and reads standard input a line at a time: "/..." is a command of the
// one player (an operator), "click N" clicks slot N of that player's open inventory (a number past
// its end, the player's own inventory below it), "stop" or the end of input disables the plugins,
// and any other line is a console command.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(commandMap);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final File pluginsFolder;
    private final PrintStream out;
    private final Player player;
    private final CommandSender console;

    /**
     * Becomes Bukkit's server; what is logged goes to out.
     */
    public StandInServer(File root, PrintStream out) {
        this.pluginsFolder = new File(root, "plugins");
        this.out = out;
        this.player = new Player(out);
        this.console = new CommandSender() {
            public void sendMessage(String message) { out.println("[Console] " + message); }
            public boolean hasPermission(String name) { return true; }
        };
        Bukkit.setServer(this);
        Logger rootLogger = Logger.getLogger("");
        for (Handler handler : rootLogger.getHandlers()) rootLogger.removeHandler(handler);
        rootLogger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }
            public void flush() {}
            public void close() {}
        });
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        // Only jars directly in plugins are loaded, in listFiles order, and each is enabled as
        // soon as it loads; Bukkit orders loading by each plugin.yml's depend and softdepend.
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            for (File jar : jars) {
                // Each jar gets its own loader whose parent is the server's, so one plugin cannot
                // load another's classes, unlike Bukkit, which lets a plugin use its dependencies'
                // classes.
                server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.line(line.trim());
        server.stop();
    }

    /**
     * Loads and enables the plugin whose plugin.yml the loader holds.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        Class<?> main = Class.forName(description.getMain(), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        enable(plugin, description);
        return plugin;
    }

    /**
     * Registers the plugin.yml commands, which call the plugin's onCommand, then enables it.
     */
    public void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        // Only command names are registered; aliases, usage and permission given in plugin.yml are
        // ignored, which Bukkit's plugin commands would honor.
        for (String name : description.getCommands().keySet()) {
            commandMap.register(description.getName(), new Command(name) {
                public boolean execute(CommandSender sender, String label, String[] args) {
                    return plugin.onCommand(sender, this, label, args);
                }
            });
        }
        pluginManager.enablePlugin(plugin);
    }

    public void line(String line) {
        try {
            if (line.startsWith("/")) {
                dispatchCommand(player, line.substring(1));
            } else if (line.startsWith("click ")) {
                if (player.getOpenInventory() == null) {
                    out.println("No inventory is open.");
                    return;
                }
                InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player,
                        Integer.parseInt(line.substring(6).trim()));
                pluginManager.callEvent(event);
                out.println("click cancelled: " + event.isCancelled());
            } else if (!line.isEmpty()) {
                dispatchCommand(console, line);
            }
        } catch (RuntimeException e) {
            Logger.getLogger("").log(Level.SEVERE, "Error on line " + line, e);
        }
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    public Player getPlayer() { return player; }

    @Override
    public SimplePluginManager getPluginManager() { return pluginManager; }

    @Override
    public ServicesManager getServicesManager() { return servicesManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }
}
