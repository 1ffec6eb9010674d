// Stand-in for Bukkit's InventoryDragEvent: the cursor's items dragged across slots of a window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends InventoryInteractEvent {

    public InventoryDragEvent(HumanEntity whoClicked, Inventory inventory) {
        super(whoClicked, inventory);
    }
}
