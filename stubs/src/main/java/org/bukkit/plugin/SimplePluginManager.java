// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager {
    private final SimpleCommandMap commandMap;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    public SimplePluginManager(SimpleCommandMap commandMap) {
        this.commandMap = commandMap;
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        JavaPlugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        HandlerList.register(listener, plugin);
    }

    public void callEvent(Object event) {
        HandlerList.call(event);
    }

    public void enablePlugin(JavaPlugin plugin) {
        // The plugin joins the name lookup only when enabled, whereas Bukkit adds it when loading.
        plugins.put(plugin.getName(), plugin);
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
        }
    }

    /**
     * Disables the plugins in the reverse order of enabling, and drops their listeners.
     */
    public void disablePlugins() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        Collections.reverse(list);
        for (JavaPlugin plugin : list) {
            if (!plugin.isEnabled()) continue;
            try {
                plugin.setEnabled(false);
            } catch (Throwable t) {
                plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
            }
            // Unlike Bukkit's disablePlugin, no scheduled tasks are cancelled and no services
            // unregistered here.
            HandlerList.unregisterAll(plugin);
        }
    }
}
