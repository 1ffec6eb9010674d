/*
 * Toggles the sender's confirmation on their current trade and tells both traders which way it
 * went. Messages are chosen from the state before the flip: a player who had confirmed receives
 * the unconfirm pair, then toggleConfirmed clears the flag. A player not in a trade gets an error
 * and no state changes.
 */
package us.valnelor.command.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.valnelor.Message;
import us.valnelor.Trade;
import us.valnelor.TradeMod;
import us.valnelor.command.TradeCommand;

/** Confirms or unconfirms a trade with one's partner. */
public class ConfirmCommand extends TradeCommand
{
    /**
     * CommandHandler matches aliases case-insensitively, so "CON" or "Confirm" also reach this
     * command.
     */
    private final String[] ALIASES = new String[] { "con", "confirm" };

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        Player p = (Player)cmdSender;

        if (Trade.isPlayerTrading(p))
        {
            Trade trade = Trade.getTrade(p);
            // Looked up before toggling so the partner can be named in the notice.
            Player otherPlayer = trade.getOtherPlayer(p);

            // if confirmed, unconfirm
            if (trade.hasConfirmed(p))
            {
                Message.MSG_UNCONFIRM_SELF.send(p);
                Message.MSG_UNCONFIRM_OTHER.send(otherPlayer, p.getName());
            }
            // if not confirmed, confirm
            else
            {
                Message.MSG_CONFIRM_SELF.send(p);
                Message.MSG_CONFIRM_OTHER.send(otherPlayer, p.getName());
            }
            // Runs after the messages on purpose; moving it above the hasConfirmed test would make
            // both players read the opposite of what happened.
            trade.toggleConfirmed(p);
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
        return null;
    }

    @Override
    public String getUsage()
    {
        return new StringBuilder().append(ChatColor.AQUA).append("/tm confirm/con").toString();
    }

    @Override
    public int getNumOfArgs()
    {
        // No arguments are allowed, so a trailing word is rejected by the handler with the usage
        // text.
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
        return "confirm";
    }

    @Override
    public String getPermission()
    {
        return "trademod.commands.confirm";
    }
}
