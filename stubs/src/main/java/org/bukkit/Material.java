// Stand-in for Bukkit's Material: wool for the trade buttons and a few items the console hands out.
package org.bukkit;

public enum Material {
    WOOL,
    STONE,
    DIRT,
    DIAMOND,
    GOLD_INGOT,
    IRON_INGOT
}
