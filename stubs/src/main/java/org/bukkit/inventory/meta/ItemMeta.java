// Stand-in for Bukkit's ItemMeta: an item's display name.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class ItemMeta implements Cloneable {

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the display name; Bukkit's item meta also compares lore, enchantments and
        // more.
        return other instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) other).displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(displayName);
    }
}
