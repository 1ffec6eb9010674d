package us.valnelor.command;

import org.bukkit.command.CommandSender;

import us.valnelor.TradeMod;

/**
 * The class all trade commands will extend.
 */
public abstract class TradeCommand
{
    /**
     * Called when the command is successfully validated and can be executed.
     * CommandSender must be cast to Player if the action must be run by the player only.
     */
    public abstract void execute(TradeMod plugin, CommandSender cmdSender, String[] args);

    /**
     * The aliases of the command. Do not include the "/tm" beginning of the command.
     */
    public abstract String[] getAliases();

    /**
     * The pattern of each of the type of the arguments, in order, not including the command itself.
     * Used for validating requests. May be null if no argument needs validating.
     */
    public abstract String[] getArgumentPatterns();

    /**
     * Get the description of the command usage. As simple as "/tm command (required args)" or very detailed.
     * Include full syntax here.
     */
    public abstract String getUsage();

    /**
     * The number of arguments the command should expect to have, not including the command itself.
     */
    public abstract int getNumOfArgs();

    /**
     * Whether only a player should be able use this command or not.
     */
    public abstract boolean isPlayerOnly();

    /**
     * The name for display purposes, helping ops see what they are granting permissions to.
     */
    public abstract String getName();

    /**
     * The permission required to use this command. Include trademod.commands prefix.
     */
    public abstract String getPermission();
}
