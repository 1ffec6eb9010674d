/*
 * Click, drag and close events are policed only when they hit the window that Trade.getTrade's
 * trade returns from getTradeWindow. Clicks must use a whitelisted action, then are sorted by raw
 * slot against the per-player array from getBounds: own editable range, confirm button, cancel
 * button, the other side, or the player's own inventory. An edit clears the partner's
 * confirmation, the confirm slot toggles the player's own, and drags into the window are refused.
 */
package us.valnelor.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

import us.valnelor.Message;
import us.valnelor.Trade;

public class InventoryListener implements Listener {

   /**
    * Indexes into the int array from Trade.getBounds: first and last editable slot, then the
    * confirm slot and the cancel slot.
    */
   private final int UPPER           = 0;
   private final int LOWER           = 1;
   private final int CONFIRM         = 2;
   private final int CANCEL          = 3;
   
   /**
    * Raw slot range treated as the player's own inventory; clicks there are not cancelled.
    */
   private final int PLAYER_INV_UPPER  = 54;
   private final int PLAYER_INV_LOWER  = 89;
   /**
    * Raw slot Bukkit reports for a click outside the window, which is not cancelled.
    */
   private final int OUT_OF_BOUNDS     = -999;
   
   /**
    * Any action not listed here, such as shift-click moves or hotbar swaps, reaches the else
    * branch below and is cancelled.
    */
   private final InventoryAction[] VALID_ACTIONS = new InventoryAction[] {
      InventoryAction.PICKUP_ALL,
      InventoryAction.PICKUP_HALF,
      InventoryAction.PICKUP_ONE,
      InventoryAction.PICKUP_SOME,
      InventoryAction.PLACE_ALL,
      InventoryAction.PLACE_SOME,
      InventoryAction.PLACE_ONE,
      InventoryAction.DROP_ALL_CURSOR,
      InventoryAction.DROP_ONE_CURSOR,
      InventoryAction.DROP_ALL_SLOT,
      InventoryAction.DROP_ONE_SLOT
   };
   
   @EventHandler
   public void onInventoryClick ( InventoryClickEvent e ) {
      Player   p        = ( Player         ) e.getWhoClicked();
      Trade    trade    =   Trade.getTrade ( p );
      Inventory    i        =   e.getInventory();
      InventoryAction action = e.getAction();
      
      if ( trade != null ) {
         Player otherPlayer = trade.getOtherPlayer ( p );
         
         // Clicks in any other inventory during a trade are not touched.
         if ( trade.getTradeWindow().equals( i ) ) {

            if ( isActionValid( action ) ) {
               int[] bounds = trade.getBounds( p );
               int   slot   = e.getRawSlot();
               
               // Editing one's own side goes through unless already confirmed; if the partner had
               // confirmed, their confirmation is withdrawn so both must confirm the changed
               // offer.
               if( slot >= bounds[UPPER] && slot <= bounds[LOWER] ) {
                  // User edited their side of the trade
                  if ( trade.hasConfirmed( p ) ) {
                     // Modifying is not allowed after confirming
                     Message.ERR_UNCONFIRM_BEFORE_MODIFYING.send(p);
                     e.setCancelled( true );
                  } else if ( trade.hasConfirmed ( otherPlayer ) ) {
                     trade.toggleConfirmed( otherPlayer );
                     Message.MSG_UNCONFIRM_AFTER_EDIT.send(p, otherPlayer.getName() );
                     Message.MSG_UNCONFIRM_AFTER_EDIT_OTHER.send(otherPlayer, p.getName() );
                  }
               } else if ( slot == bounds[CONFIRM] ) {
                  // User toggled their 'mark as complete'
                  if ( trade.hasConfirmed ( p ) ) {
                     Message.MSG_UNCONFIRM_SELF.send(p);
                     Message.MSG_UNCONFIRM_OTHER.send(otherPlayer, p.getName() );
                  } else {
                     Message.MSG_CONFIRM_SELF.send(p);
                     Message.MSG_CONFIRM_OTHER.send(otherPlayer, p.getName() );
                  }
                  // The messages above are chosen from the state before this toggle, so a
                  // confirmed player gets the unconfirm text.
                  trade.toggleConfirmed( p );
                  e.setCancelled( true );
               } else if ( slot == bounds[CANCEL] ) {
                  // User canceled the trade
                  trade.cancel( p, Trade.CancelReason.MANUAL );
                  e.setCancelled( true );
               } else if ( slot < PLAYER_INV_UPPER || slot > PLAYER_INV_LOWER ) {
                  // Any other slot outside the player's own inventory belongs to the other side
                  if( slot != OUT_OF_BOUNDS ) {
                     // Example: raw slot 30 outside the player's bounds is cancelled here, while
                     // slot 60 or -999 is let through.
                     Message.ERR_INVENTORY_OTHER_PLAYER.send(p, otherPlayer.getName() );
                     e.setCancelled( true );
                  }
               }
            } else {
               // NOTHING sends no message but is still cancelled.
               if( action != InventoryAction.NOTHING )
                  Message.ERR_INVENTORY_ACTION_INVALID.send(p);
               e.setCancelled( true );
            }
         }
      }
   }
   
   @EventHandler
   public void onInventoryDrag ( InventoryDragEvent e ) {
      Player   p     = ( Player         ) e.getWhoClicked();
      Trade    trade =   Trade.getTrade ( p );
      Inventory    i     =   e.getInventory();
      
      // Every drag touching the trade window is cancelled, even one that stays on the player's own
      // side.
      if ( trade != null && trade.getTradeWindow().equals( i ) ) {
         Message.ERR_INVENTORY_ACTION_INVALID.send(p);
         e.setCancelled( true );
      }
   }
   
   @EventHandler
   public void onInventoryClose ( InventoryCloseEvent e ) {
      Player   p     = ( Player         ) e.getPlayer();
      Trade    trade =   Trade.getTrade ( p );
      Inventory    i     =   e.getInventory();
      
      // Only a message is sent; no cancel call is made here.
      if ( trade != null && trade.getTradeWindow().equals( i ) ) {
         // User closed the trade window
         Message.MSG_INVENTORY_CLOSED.send(p);
      }
   }
   
   /**
    * Scans the whitelist by identity; null matches nothing and returns false.
    */
   private boolean isActionValid ( InventoryAction action ) {
      for ( InventoryAction act : VALID_ACTIONS ) {
         if ( act == action ) {
            return true;
         }
      }
      return false;
   }

}
