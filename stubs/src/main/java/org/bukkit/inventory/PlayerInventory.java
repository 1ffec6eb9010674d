// Stand-in for Bukkit's PlayerInventory: 36 slots that take items as picking them up would.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory extends Inventory {

    /**
     * Every material stacks to 64 here, where Bukkit uses each material's own maximum, such as 16
     * or 1.
     */
    private static final int MAX_STACK = 64;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    /**
     * Tops up like stacks to 64, then fills empty slots; returns what did not fit, keyed by the
     * index of the argument it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < getSize() && left > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here != null && here.isSimilar(items[i])) {
                    int moved = Math.min(left, MAX_STACK - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < getSize() && left > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack stack = items[i].clone();
                    stack.setAmount(Math.min(left, MAX_STACK));
                    setItem(slot, stack);
                    left -= stack.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }
}
