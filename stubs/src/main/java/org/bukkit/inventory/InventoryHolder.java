// Stand-in for Bukkit's InventoryHolder: what owns an inventory (TradeMod's window has none).
package org.bukkit.inventory;

/**
 * Bukkit's InventoryHolder declares getInventory(); this one declares nothing.
 */
public interface InventoryHolder {
}
