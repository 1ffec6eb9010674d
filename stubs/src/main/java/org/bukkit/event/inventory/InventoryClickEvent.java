// Stand-in for Bukkit's InventoryClickEvent: a click with an action on a raw slot of a window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final InventoryAction action;
    private final int rawSlot;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, InventoryAction action, int rawSlot) {
        super(whoClicked, inventory);
        this.action = action;
        this.rawSlot = rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
