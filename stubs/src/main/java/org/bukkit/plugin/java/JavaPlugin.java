// Stand-in for Bukkit's JavaPlugin: a plug-in loaded from its jar by a class loader of its own,
// with its plugin.yml, its data folder plugins/NAME/ and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private Map<String, Object> description;
    private URLClassLoader classLoader;
    private File dataFolder;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Reads the jar's plugin.yml, creates its main class through a class loader over the jar,
     * gives it plugins/NAME/ under the working directory and the commands of plugin.yml, and
     * enables it.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
        Map<String, Object> description = FileConfiguration.read(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class).newInstance();
        plugin.server = server;
        plugin.description = description;
        plugin.classLoader = loader;
        plugin.dataFolder = new File("plugins", plugin.getName());
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        if (commands != null) {
            for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
                Object usage = command.getValue() == null ? null : command.getValue().get("usage");
                plugin.commands.put(command.getKey(), new PluginCommand(usage == null ? null : usage.toString()));
            }
        }
        server.setPlugin(plugin);
        // Bukkit calls onLoad first and onDisable on shutdown; this stub has neither and calls
        // only onEnable.
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {
    }

    public String getName() {
        return String.valueOf(description.get("name"));
    }

    /** plugin.yml's default for the permission (true, false or op), or null when it has none. */
    @SuppressWarnings("unchecked")
    public Object getPermissionDefault(String permission) {
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        return permissions == null || permissions.get(permission) == null ? null : permissions.get(permission).get("default");
    }

    public final Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        // Bukkit's plugin logger puts the plugin name before each message; this plain named logger
        // does not.
        return Logger.getLogger(getName());
    }

    protected final ClassLoader getClassLoader() {
        return classLoader;
    }

    /** Copies the jar's config.yml into the data folder when no file is there yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = classLoader.findResource("config.yml").openStream()) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Rereads the data folder's config.yml, with the jar's config.yml as defaults. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        URL defaults = classLoader.findResource("config.yml");
        try {
            config = new FileConfiguration(FileConfiguration.read(file.exists() ? new FileInputStream(file) : null),
                    FileConfiguration.read(defaults == null ? null : defaults.openStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }
}
