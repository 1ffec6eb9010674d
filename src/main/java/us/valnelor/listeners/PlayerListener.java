package us.valnelor.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import us.valnelor.Trade;
import us.valnelor.config.Config;

public class PlayerListener implements Listener {
   
   @EventHandler
   public void onPlayerDeath(PlayerDeathEvent e) {
      Player p = e.getEntity();
      Trade trade = Trade.getTrade( p );
      
      if ( trade != null ) {
         // Someone died
         trade.cancel( p, Trade.CancelReason.DIED );
      }
   }
   
   @EventHandler
   public void onPlayerMove ( PlayerMoveEvent e ) {
      Player p       = e.getPlayer();
      Trade  trade   = Trade.getTrade( p );
      // Read on every move; MAX_DISTANCE must be set before the first move event or asInt fails.
      int    radius  = Config.MAX_DISTANCE.asInt();
      
      if ( trade != null ) {
         Player otherPlayer = trade.getOtherPlayer(p);
         
         // Squared distances avoid a square root; a radius of 10 cancels beyond 100 squared
         // blocks. Another world counts as out of radius, checked first as distanceSquared throws there.
         if ( !p.getWorld().equals( otherPlayer.getWorld() ) || p.getLocation().distanceSquared( otherPlayer.getLocation() ) > radius * radius ) {
            // Someone moved too far away
            trade.cancel( p, Trade.CancelReason.OUT_OF_RADIUS );
         }
      }
   }
   
   @EventHandler
   public void onPlayerQuit ( PlayerQuitEvent e ) {
      Player p     = e.getPlayer();
      Trade  trade = Trade.getTrade( p );
      
      // Leaving cancels the trade at once, so it can never outlive either player.
      if ( trade != null ) {
         // Someone logged out
         trade.cancel( p, Trade.CancelReason.LOGOUT );
      }
   }
}
