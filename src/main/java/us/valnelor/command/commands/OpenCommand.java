/*
 * Shows the sender the inventory window of their current trade and confirms it with a message.
 * Players not in a trade get an error and nothing opens. The window itself comes from the Trade,
 * so this command neither builds nor stores one.
 */
package us.valnelor.command.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.valnelor.Message;
import us.valnelor.Trade;
import us.valnelor.TradeMod;
import us.valnelor.command.TradeCommand;

/** Opens the trade window. */
public class OpenCommand extends TradeCommand
{
    private final String[] ALIASES = new String[] { "open", "o" };

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        // The cast holds because isPlayerOnly returns true and CommandHandler sends non-players an
        // error instead of calling execute.
        Player p = (Player)cmdSender;

        // Guards getTrade so it is only called for a player reported as trading.
        if (Trade.isPlayerTrading(p))
        {
            Trade trade = Trade.getTrade(p);
            p.openInventory(trade.getTradeWindow());
            Message.MSG_OPEN_TRADE_WINDOW.send(p);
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
        // Null skips pattern validation in CommandHandler.
        return null;
    }

    @Override
    public String getUsage()
    {
        return new StringBuilder().append(ChatColor.AQUA).append("/tm open").toString();
    }

    @Override
    public int getNumOfArgs()
    {
        // With zero expected arguments, "/tm open x" is refused with the usage text.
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
        return "open";
    }

    @Override
    public String getPermission()
    {
        return "trademod.commands.open";
    }
}
