// Stand-in for Bukkit's PluginManager: it keeps the listeners' @EventHandler methods and calls
// those that take an event when the server fires it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    /**
     * This ignores the plugin, priority and ignoreCancelled, and handlers run in the order they
     * were registered, not in Bukkit's priority order.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    /** A handler that throws is reported, and the others still get the event. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    System.out.println("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.getKey().getClass().getName() + ":");
                    (e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
                }
            }
        }
    }
}
