// Stand-in for Bukkit's Inventory: slots of item stacks and the players viewing them. As in
// Bukkit, setItem stores a copy and getItem hands out the stack in the slot itself.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {

    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }
}
