/*
 * Runs one item trade between two players in a shared 54-slot window. src offers items in slots
 * 2–26 and target in slots 27–51. src's cancel and confirm buttons sit at slots 0 and 1, and
 * target's at 53 and 52. toggleConfirmed flips a player's confirmation and calls finish once the
 * other player has already confirmed. finish swaps the two offers, while cancel hands each offer
 * back to its owner. Both then remove the [CURRENTTRADE] metadata read by isPlayerTrading and
 * getTrade, close the window and message both players.
 */
package us.valnelor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class Trade {

    private final Player src, target;
    private final TradeMod plugin;
    /**
     * Each offer range spans 25 slots. getBounds returns these arrays themselves, not copies.
     */
    private final int[] SRC_BOUNDS = {2, 26, 1, 0}, TAR_BOUNDS = {27, 51, 52, 53}; //Array is {first_offer_slot, last_offer_slot, confirm_slot, cancel_slot}.
    private boolean srcConfirmed = false, targetConfirmed = false;
    private Inventory tradeWindow;

    /**
     * Each reason's text takes the canceller's name. getMessage colours it red, and cancel passes
     * it as the second argument of MSG_CANCEL_TRADE.
     */
    public static enum CancelReason {
        MANUAL("%s has manually canceled."),
        LOGOUT("%s has logged out of the server."),
        DIED("%s has died."),
        OUT_OF_RADIUS("%s has moved too far away.");
        private String message;

        private CancelReason(String message) {
            this.message = message;
        }

        public String getMessage(Object... args) {
            return String.format(ChatColor.RED + this.message, args);
        }
    }
    
    /**
     * Sets no [CURRENTTRADE] metadata, so getTrade finds this trade only once that metadata holds
     * it.
     */
    public Trade(TradeMod plugin, Player src, Player target) {
        this.plugin = plugin;
        this.src = src;
        this.target = target;
        // This is a 6-row, 54-slot window that both players share. The title lists the src name
        // first and the target name second, cut to the 32 characters a window title may hold.
        String title = "T: " + src.getName() + " B: " + target.getName();
        this.tradeWindow = plugin.getServer().createInventory(null, 54, title.length() > 32 ? title.substring(0, 32) : title);
        src.openInventory(tradeWindow);
        target.openInventory(this.tradeWindow);
        ItemStack cancelButton = new ItemStack(Material.WOOL, 1, (short) 14);
        ItemMeta im = cancelButton.getItemMeta();
        im.setDisplayName(ChatColor.RED + "" + ChatColor.ITALIC + "Cancel");
        cancelButton.setItemMeta(im);
        // Button slots match the last two entries of each bounds array: cancel at 0 and 53,
        // confirm at 1 and 52.
        tradeWindow.setItem(0, cancelButton);
        tradeWindow.setItem(53, cancelButton);
        ItemStack confirmButton = new ItemStack(Material.WOOL, 1, (short) 5);
        im = cancelButton.getItemMeta();
        im.setDisplayName(ChatColor.GREEN + "" + ChatColor.ITALIC + "Confirm");
        confirmButton.setItemMeta(im);
        tradeWindow.setItem(1, confirmButton);
        tradeWindow.setItem(52, confirmButton);
    }

    /**
     * The work runs later on the server's main thread through runTask, so hasConfirmed still shows
     * the old state right after this call. Any player other than src is treated as target. Trace:
     * src confirms, so srcConfirmed becomes true and slot 1 gets durability 3. When target then
     * calls this, srcConfirmed is true and targetConfirmed false, so finish runs instead of
     * setting the flag. A second call while confirmed flips the flag back and restores durability
     * 5.
     */
    public void toggleConfirmed(final Player p) {
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack is;
                if (p.equals(src)) {
                    is = tradeWindow.getItem(1);
                    if (!srcConfirmed && targetConfirmed) {
                        finish();
                    } else {
                        if (!srcConfirmed) {
                            srcConfirmed = true;
                            is.setDurability((short) 3);
                        } else {
                            srcConfirmed = false;
                            is.setDurability((short) 5);
                        }
                    }
                } else {
                    is = tradeWindow.getItem(52);
                    if (!targetConfirmed && srcConfirmed) {
                        finish();
                    } else {
                        if (!targetConfirmed) {
                            targetConfirmed = true;
                            is.setDurability((short) 3);
                        } else {
                            targetConfirmed = false;
                            is.setDurability((short) 5);
                        }
                    }
                }
            }
        }.runTask(this.plugin);
    }

    /**
     * Returns each offer to the player who put it in. With DIED, the dying player's own offer is
     * dropped at their location instead. Anything that does not fit is dropped at its owner's
     * feet, with a warning.
     */
    public void cancel(Player canceller, CancelReason reason) {
        //iterate through each item and give it to the correct players.
        List<ItemStack> itemsToGive = new ArrayList<ItemStack>();
        HashMap<Integer, ItemStack> itemsToDrop = new HashMap<Integer, ItemStack>();
        ItemStack item;
        for (int i = SRC_BOUNDS[0]; i <= SRC_BOUNDS[1]; i++) {
            if ((item = tradeWindow.getItem(i)) != null) {
                if (reason == CancelReason.DIED && canceller.equals(src)) {
                    canceller.getWorld().dropItemNaturally(canceller.getLocation(), item);
                } else {
                    itemsToGive.add(item);
                }
            }
        }
        if (!itemsToGive.isEmpty()) {
            // addItem returns only the stacks it could not place, and only those are dropped.
            itemsToDrop = src.getInventory().addItem(itemsToGive.toArray(new ItemStack[itemsToGive.size()]));
            if (!itemsToDrop.isEmpty()) {
                for (Map.Entry<Integer, ItemStack> e : itemsToDrop.entrySet()) {
                    src.getWorld().dropItemNaturally(src.getLocation(), e.getValue());
                }
                itemsToDrop.clear();
                Message.ERR_NO_SPACE_ITEMS_DROPPED.send(src);
            }
            // Clearing is required before the target loop reuses the list, or src's items would
            // also go to target.
            itemsToGive.clear();
        }
        for (int i = TAR_BOUNDS[0]; i <= TAR_BOUNDS[1]; i++) {
            if ((item = tradeWindow.getItem(i)) != null) {
                if (reason == CancelReason.DIED && canceller.equals(target)) {
                    canceller.getWorld().dropItemNaturally(canceller.getLocation(), item);
                } else {
                    itemsToGive.add(item);
                }
            }
        }
        if (!itemsToGive.isEmpty()) {
            itemsToDrop = target.getInventory().addItem(itemsToGive.toArray(new ItemStack[itemsToGive.size()]));
            if (!itemsToDrop.isEmpty()) {
                for (Map.Entry<Integer, ItemStack> e : itemsToDrop.entrySet()) {
                    target.getWorld().dropItemNaturally(target.getLocation(), e.getValue());
                }
                Message.ERR_NO_SPACE_ITEMS_DROPPED.send(target);
            }
        }
        src.removeMetadata("[CURRENTTRADE]", plugin);
        target.removeMetadata("[CURRENTTRADE]", plugin);
        // Only players still viewing this window have their inventory closed.
        List<HumanEntity> viewers = tradeWindow.getViewers();
        if (viewers.contains(src)) {
            src.closeInventory();
        }
        if (viewers.contains(target)) {
            target.closeInventory();
        }
        // Each player sees the other's name. With LOGOUT and a canceller named Kai, the reason
        // reads "Kai has logged out of the server."
        Message.MSG_CANCEL_TRADE.send(src, target.getName(), reason.getMessage(canceller.getName()));
        Message.MSG_CANCEL_TRADE.send(target, src.getName(), reason.getMessage(canceller.getName()));
    }

    /**
     * Works like cancel with the receivers crossed: src's offer goes to target and target's to
     * src, with leftovers dropped at the receiver.
     */
    public void finish() {
        //iterate through each item and give it to the correct players.
        List<ItemStack> itemsToGive = new ArrayList<ItemStack>();
        HashMap<Integer, ItemStack> itemsToDrop = new HashMap<Integer, ItemStack>();
        ItemStack item;
        for (int i = SRC_BOUNDS[0]; i <= SRC_BOUNDS[1]; i++) {
            if ((item = tradeWindow.getItem(i)) != null) {
                itemsToGive.add(item);
            }
        }
        if (!itemsToGive.isEmpty()) {
            itemsToDrop = target.getInventory().addItem(itemsToGive.toArray(new ItemStack[itemsToGive.size()]));
            if (!itemsToDrop.isEmpty()) {
                for (Map.Entry<Integer, ItemStack> e : itemsToDrop.entrySet()) {
                    target.getWorld().dropItemNaturally(target.getLocation(), e.getValue());
                }
                itemsToDrop.clear();
                Message.ERR_NO_SPACE_ITEMS_DROPPED.send(target);
            }
            itemsToGive.clear();
        }
        for (int i = TAR_BOUNDS[0]; i <= TAR_BOUNDS[1]; i++) {
            if ((item = tradeWindow.getItem(i)) != null) {
                itemsToGive.add(item);
            }
        }
        if (!itemsToGive.isEmpty()) {
            itemsToDrop = src.getInventory().addItem(itemsToGive.toArray(new ItemStack[itemsToGive.size()]));
            if (!itemsToDrop.isEmpty()) {
                for (Map.Entry<Integer, ItemStack> e : itemsToDrop.entrySet()) {
                    src.getWorld().dropItemNaturally(src.getLocation(), e.getValue());
                }
                Message.ERR_NO_SPACE_ITEMS_DROPPED.send(src);
            }
        }
        src.removeMetadata("[CURRENTTRADE]", plugin);
        target.removeMetadata("[CURRENTTRADE]", plugin);
        List<HumanEntity> viewers = tradeWindow.getViewers();
        if (viewers.contains(src)) {
            src.closeInventory();
        }
        if (viewers.contains(target)) {
            target.closeInventory();
        }
        Message.MSG_TRADE_FINISHED.send(src, target.getName());
        Message.MSG_TRADE_FINISHED.send(target, src.getName());
    }

    public Inventory getTradeWindow() {
        return this.tradeWindow;
    }

    public int[] getBounds(Player p) {
        return p.equals(target) ? TAR_BOUNDS : SRC_BOUNDS;
    }

    public boolean hasConfirmed(Player p) {
        return p.equals(src) ? srcConfirmed : targetConfirmed;
    }

    public Player getOtherPlayer(Player p) {
        return p.equals(src) ? target : src;
    }

    public static boolean isPlayerTrading(Player p) {
        return p.hasMetadata("[CURRENTTRADE]");
    }

    /**
     * Casts the first value stored under the key, so that value must be a Trade. Returns null when
     * the player has no such metadata.
     */
    public static Trade getTrade(Player p) {
        if (isPlayerTrading(p)) {
            MetadataValue data = p.getMetadata("[CURRENTTRADE]").get(0);
            return (Trade) data.value();
        }
        return null;
    }
}
