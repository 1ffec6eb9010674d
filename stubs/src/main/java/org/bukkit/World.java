// Stand-in for Bukkit's World: it has a name, and an item dropped in it is printed on the console.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only prints the item; Bukkit spawns it in the world.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("dropped " + item + " at " + location);
    }
}
