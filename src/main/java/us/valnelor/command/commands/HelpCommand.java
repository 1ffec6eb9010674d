/*
 * Sends one of the help pages to any sender, console included, picked by a single numeric
 * argument. Page two has its own message, and every other number falls back to page one, which is
 * filled in with this command's usage line.
 */
package us.valnelor.command.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import us.valnelor.Message;
import us.valnelor.TradeMod;
import us.valnelor.command.TradeCommand;

/** Shows the command help. Can only view pages that exist in Message. Update HelpCommand with Message to include another page. */
public class HelpCommand extends TradeCommand
{
    private final String[] ALIASES = new String[] { "help" };
    /**
     * CommandHandler rejects anything but digits before execute runs, so parseInt can only fail on
     * overflow: "99999999999" exceeds 2147483647 and yields the too-large error.
     */
    private final String[] PATTERNS = new String[] { "\\d+" };

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        int pageNum;

        try
        {
            // args[1] is present because the handler demands exactly one argument after the alias.
            pageNum = Integer.parseInt(args[1]);
        }
        catch (NumberFormatException e)
        {
            Message.ERR_COMMAND_INT_TOO_LARGE.send(cmdSender);
            return;
        }

        // For example 2 gives page two, while 0, 1 or 500 all give page one.
        switch (pageNum)
        {
            case 2: // update this with a new PAGE macro.
                Message.HELP_PAGE_TWO.send(cmdSender);
                break;
            default:
                Message.HELP_PAGE_ONE.send(cmdSender, getUsage());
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
        return PATTERNS;
    }

    @Override
    public String getUsage()
    {
        return new StringBuilder().append(ChatColor.AQUA).append("/tm help page#").toString();
    }

    @Override
    public int getNumOfArgs()
    {
        return 1;
    }

    @Override
    public boolean isPlayerOnly()
    {
        // False lets the console read help, so execute never casts the sender.
        return false;
    }

    @Override
    public String getName()
    {
        return "help";
    }

    @Override
    public String getPermission()
    {
        return "trademod.commands.help";
    }
}
