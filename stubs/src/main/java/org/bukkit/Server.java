// Stand-in for Bukkit's Server: it holds the players, the worlds, the loaded plug-in, its events
// and the tasks that wait for the next tick.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private JavaPlugin plugin;

    public Server() {
        Bukkit.setServer(this);
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // The game shows a window title of at most 32 characters, and Bukkit refuses a longer one.
        if (title.length() > 32) {
            throw new IllegalArgumentException("inventory title longer than 32 characters: " + title);
        }
        return new Inventory(size, title);
    }

    /**
     * Names match exactly, case included, whereas Bukkit's getPlayerExact ignores case.
     */
    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void setPlugin(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** The world of that name, made when first asked for. */
    public World getWorld(String name) {
        if (!worlds.containsKey(name)) {
            worlds.put(name, new World(name));
        }
        return worlds.get(name);
    }

    public Player join(String name, Location location) {
        Player player = new Player(name, location);
        players.put(name, player);
        return player;
    }

    public void remove(Player player) {
        players.remove(player.getName());
    }

    /** Runs the line as the sender typed it, "/" first: the plug-in's command or "Unknown command.". */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            String[] args = new String[words.length - 1];
            System.arraycopy(words, 1, args, 0, args.length);
            command.execute(sender, words[0], args);
        }
    }

    public void schedule(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks scheduled before this tick; those they schedule wait for the next one. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : due) {
            try {
                task.run();
            } catch (RuntimeException e) {
                System.out.println("A task of " + plugin.getName() + " threw an exception:");
                e.printStackTrace(System.out);
            }
        }
    }
}
