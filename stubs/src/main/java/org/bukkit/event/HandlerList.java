// Stand-in for the Bukkit server API, written from SwiftCode's calls.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Every registered listener, with the plugin that registered it.
 */
public class HandlerList {
    private static final Map<Listener, JavaPlugin> LISTENERS = new LinkedHashMap<>();

    public static void register(Listener listener, JavaPlugin plugin) {
        LISTENERS.put(listener, plugin);
    }

    public static void unregisterAll(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void unregisterAll(JavaPlugin plugin) {
        LISTENERS.values().removeIf(plugin::equals);
    }

    /**
     * Calls each @EventHandler method whose one parameter takes the event.
     */
    public static void call(Object event) {
        for (Map.Entry<Listener, JavaPlugin> entry : new ArrayList<>(LISTENERS.entrySet())) {
            for (Method method : entry.getKey().getClass().getMethods()) {
                // Only public methods are searched and listeners run in registration order; Bukkit
                // also finds non-public handler methods and orders handlers by EventPriority.
                if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    entry.getValue().getLogger().log(Level.SEVERE, "Could not pass event to " + entry.getKey(), e);
                }
            }
        }
    }
}
