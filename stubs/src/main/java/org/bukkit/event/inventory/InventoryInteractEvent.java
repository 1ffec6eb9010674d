// Stand-in for Bukkit's InventoryInteractEvent: a click or drag that a listener may cancel.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public abstract class InventoryInteractEvent extends InventoryEvent {

    private final HumanEntity whoClicked;
    private boolean cancelled;

    protected InventoryInteractEvent(HumanEntity whoClicked, Inventory inventory) {
        super(inventory);
        this.whoClicked = whoClicked;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only a flag here; Bukkit's version also sets the result to deny or allow.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
