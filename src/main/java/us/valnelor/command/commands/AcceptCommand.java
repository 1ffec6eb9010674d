package us.valnelor.command.commands;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

import us.valnelor.Message;
import us.valnelor.Trade;
import us.valnelor.TradeMod;
import us.valnelor.command.TradeCommand;
import us.valnelor.config.Config;

/** Accepts a trade request, and creates a trade. */
public class AcceptCommand extends TradeCommand
{
    private final String[] ALIASES = new String[] { "accept", "acc" };
    private final String[] PATTERNS = new String[] { "\\w+" };

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        // The cast holds because isPlayerOnly returns true, so the handler only runs this for
        // players.
        Player req = (Player)cmdSender;
        // Exact and case-sensitive name lookup; an offline player gives null.
        Player target = Bukkit.getServer().getPlayerExact(args[1]);

        if (target != null)
        {
            // Accepting oneself is rejected before the trade checks run.
            if (!target.equals(req))
            {
                // if the trader is not currently trading.
                if (!Trade.isPlayerTrading(req))
                {
                    // if the player being requested is not currently trading.
                    if (!Trade.isPlayerTrading(target))
                    {
                        // if both players are in the same world and the distance between them is less than the maximum.
                        if (req.getWorld().equals(target.getWorld()) && req.getLocation().distance(target.getLocation()) < Config.MAX_DISTANCE.asInt())
                        {
                            // attempt to get the request time.
                            List<MetadataValue> dataList = req.getMetadata(new StringBuilder().append("[TRADEREQUEST]").append(target.getName()).toString());
                            // if the data list is not empty, use the metadata, otherwise null
                            MetadataValue lastRequest = dataList.size() > 0 ? dataList.get(0) : null;
                            // the elapsed time since the request, set to an impossibly high amount of time if there is no request.
                            long elapsedTime = lastRequest != null ? System.currentTimeMillis() - lastRequest.asLong() : Long.MAX_VALUE;

                            // if the elapsed time is less than the timeout time (the request is still valid)
                            if (elapsedTime < Config.REQUEST_TIMEOUT.asInt() * 1000)
                            {
                                // create the trade.
                                Trade trade = new Trade(plugin, req, target);
                                // remove request time.
                                req.removeMetadata(new StringBuilder().append("[TRADEREQUEST]").append(target.getName()).toString(), plugin);
                                // accept.
                                target.setMetadata("[CURRENTTRADE]", new FixedMetadataValue(plugin, trade));
                                // Both players get the same Trade under "[CURRENTTRADE]", so
                                // either side finds the shared trade.
                                req.setMetadata("[CURRENTTRADE]", new FixedMetadataValue(plugin, trade)); // set the metadata as well.
                                // Message order: the accepting player is told first, then the
                                // player who sent the request.
                                Message.MSG_ACCEPT_SELF_ACCEPTED.send(req, target.getName());
                                // inform the requesting player.
                                Message.MSG_ACCEPT_TARGET_ACCEPTED.send(target, req.getName());
                            }
                            else
                            {
                                // Covers both cases: no request was ever made, and the request is
                                // older than REQUEST_TIMEOUT seconds. A missing request counts as
                                // Long.MAX_VALUE elapsed, so it always fails the check.
                                Message.ERR_ACCEPT_NO_REQUEST.send(req, target.getName());
                            }
                        }
                        else
                        {
                            Message.ERR_COMMAND_TOO_FAR.send(req, target.getName(), Config.MAX_DISTANCE.asInt());
                        }
                    }
                    else
                    {
                        Message.ERR_COMMAND_TARGET_IN_TRADE.send(req, target.getName());
                    }
                }
                else
                {
                    // Reached only when req is trading, so getTrade returns a trade here.
                    Message.ERR_COMMAND_SELF_IN_TRADE.send(req, Trade.getTrade(req).getOtherPlayer(req).getName());
                }
            }
            else
            {
                Message.ERR_ACCEPT_SELF.send(req);
            }
        }
        else
        {
            Message.ERR_COMMAND_PLAYER_NOT_FOUND.send(req, args[1]);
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
        return new StringBuilder().append(ChatColor.AQUA).append("/tm accept/acc NAME").toString();
    }

    @Override
    public int getNumOfArgs()
    {
        return 1;
    }

    @Override
    public boolean isPlayerOnly()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "accept";
    }

    @Override
    public String getPermission()
    {
        return "trademod.commands.accept";
    }
}
