/*
 * Reloads the plugin configuration by calling the plugin's loadConfig and then tells the sender.
 * It takes no arguments and is open to any sender type, so the console can run it as well as
 * players holding the permission.
 */
package us.valnelor.command.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import us.valnelor.Message;
import us.valnelor.TradeMod;
import us.valnelor.command.TradeCommand;

/** Reloads the TradeMod configuration. */
public class ReloadCommand extends TradeCommand
{
    private final String[] ALIASES = new String[] { "reload" };

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        // reload the config. fires up the configuration loading method.
        plugin.loadConfig();
        // informs the player that the configuration has been reloaded successfully.
        Message.MSG_RELOADED_CONFIG.send(cmdSender);
    }

    @Override
    public String[] getAliases()
    {
        return ALIASES;
    }

    @Override
    public String[] getArgumentPatterns()
    {
        // Null patterns with zero arguments mean the handler accepts only a bare "/tm reload".
        return null;
    }

    @Override
    public String getUsage()
    {
        return new StringBuilder().append(ChatColor.AQUA).append("/tm reload").toString();
    }

    @Override
    public int getNumOfArgs()
    {
        return 0;
    }

    @Override
    public boolean isPlayerOnly()
    {
        // False means the sender is never cast, so console reloads work.
        return false;
    }

    @Override
    public String getName()
    {
        return "reload";
    }

    @Override
    public String getPermission()
    {
        // CommandHandler checks this permission before execute, so loadConfig is unreachable
        // without it.
        return "trademod.commands.reload";
    }
}
