// Stand-in for Bukkit's Player: a name, a place, a 36-slot inventory, the item on the cursor, the
// window open, metadata, and chat lines printed as "NAME: text" with colours removed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements HumanEntity, CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private Location location;
    private ItemStack cursor;
    private Inventory openInventory;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /** The top inventory of the window the player has open, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        inventory.getViewers().add(this);
    }

    /** Fires InventoryCloseEvent; the item on the cursor goes back to the inventory, or drops. */
    public void closeInventory() {
        if (openInventory == null) {
            return;
        }
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, openInventory));
        openInventory.getViewers().remove(this);
        openInventory = null;
        if (cursor != null) {
            for (ItemStack left : inventory.addItem(cursor).values()) {
                getWorld().dropItemNaturally(location, left);
            }
            cursor = null;
        }
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n")) {
            System.out.println(name + ": " + ChatColor.stripColor(line));
        }
    }

    /** plugin.yml's "default: true" lets every player in; op, false or no entry do not, as no player is an operator. */
    @Override
    public boolean hasPermission(String permission) {
        return "true".equals(String.valueOf(Bukkit.getServer().getPlugin().getPermissionDefault(permission)));
    }

    /** A plug-in's new value under a key replaces its old one. */
    public void setMetadata(String key, MetadataValue value) {
        removeMetadata(key, value.getOwningPlugin());
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? new ArrayList<>(metadata.get(key)) : new ArrayList<MetadataValue>();
    }

    public boolean hasMetadata(String key) {
        return !getMetadata(key).isEmpty();
    }

    public void removeMetadata(String key, JavaPlugin owningPlugin) {
        if (metadata.containsKey(key)) {
            metadata.get(key).removeIf(value -> value.getOwningPlugin() == owningPlugin);
        }
    }
}
