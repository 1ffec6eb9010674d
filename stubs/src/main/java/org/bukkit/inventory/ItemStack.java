// Stand-in for Bukkit's ItemStack: a material, an amount, a data value (durability) and a meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Bukkit's ItemStack, equals and hashCode are not overridden, so a stack equals only
 * itself.
 */
public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /** A copy: changes to it count once it is set back. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /** The same material, data value and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** For example "WOOL:14 x1 Cancel": material, data value when not 0, amount, display name. */
    @Override
    public String toString() {
        return type + (durability != 0 ? ":" + durability : "") + " x" + amount
                + (meta != null && meta.getDisplayName() != null ? " " + ChatColor.stripColor(meta.getDisplayName()) : "");
    }
}
