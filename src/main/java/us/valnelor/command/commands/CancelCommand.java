/*
 * Ends the sender's current trade when typed as "cancel" or "can" with nothing after it. When
 * dispatched through CommandHandler, execute runs only after the argument count, permission and
 * player-only checks pass, so the cast to Player meets only players. A trading player's trade is
 * cancelled with the MANUAL reason; anyone else gets a not-trading error.
 */
package us.valnelor.command.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.valnelor.Message;
import us.valnelor.Trade;
import us.valnelor.TradeMod;
import us.valnelor.command.TradeCommand;

/** Cancels the current trade. */
public class CancelCommand extends TradeCommand
{
    private final String[] ALIASES = new String[] { "cancel", "can" };

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        Player p = (Player)cmdSender;

        // Checked first so that getTrade is only asked for a player the Trade class reports as
        // trading.
        if (Trade.isPlayerTrading(p))
        {
            Trade trade = Trade.getTrade(p);
            trade.cancel(p, Trade.CancelReason.MANUAL); // the player has canceled the trade.
        }
        else
        {
            Message.ERR_COMMAND_NOT_TRADING.send(p);
        }
    }

    @Override
    public String[] getAliases()
    {
        return ALIASES;
    }

    @Override
    public String[] getArgumentPatterns()
    {
        // Null makes CommandHandler.validateArguments skip pattern checks entirely.
        return null;
    }

    @Override
    public String getUsage()
    {
        return new StringBuilder().append(ChatColor.AQUA).append("/tm cancel/can").toString();
    }

    @Override
    public int getNumOfArgs()
    {
        // Zero means "/tm cancel now" fails the handler's args.length - 1 check and gets the usage
        // text instead.
        return 0;
    }

    @Override
    public boolean isPlayerOnly()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "cancel";
    }

    @Override
    public String getPermission()
    {
        return "trademod.commands.cancel";
    }
}
