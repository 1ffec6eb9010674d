/*
 * Plugin entry point. onEnable writes the bundled config if missing, registers the /tm executor
 * and two listeners, and then calls loadConfig, which rereads the file into every Config constant
 * and Message text.
 */
package us.valnelor;

import org.bukkit.plugin.java.JavaPlugin;

import us.valnelor.command.CommandHandler;
import us.valnelor.config.Config;
import us.valnelor.listeners.InventoryListener;
import us.valnelor.listeners.PlayerListener;

public class TradeMod extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getCommand("tm").setExecutor(new CommandHandler(this, getClassLoader()));
        getServer().getPluginManager().registerEvents(new InventoryListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        getConfig().options().copyDefaults(true);
        loadConfig();
    }

    public void loadConfig() {
        reloadConfig();
        for (Config val : Config.values()) {
            val.setValue(getConfig().get(val.getField()));
        }
        for (Message msg : Message.values()) {
            // This loop must run before any Message.send, since message texts start unset.
            msg.setMessage(getConfig().getStringList(msg.toString()));
        }
    }
}
