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

/**
 * Request a trade with a player.
 */
public class RequestCommand extends TradeCommand
{
    private final String[] ALIASES = new String[]{"request", "req"};
    private final String[] PATTERNS = new String[]{"\\w+"};

    @Override
    public void execute(TradeMod plugin, CommandSender cmdSender, String[] args)
    {
        // The cast holds because isPlayerOnly returns true.
        Player req = (Player) cmdSender;
        // Exact and case-sensitive name lookup; an offline player gives null.
        Player target = Bukkit.getServer().getPlayerExact(args[1]);

        // if the target exists
        if (target != null)
        {
            // if the target isn't the requester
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
                            // list of metadata
                            List<MetadataValue> dataList = target.getMetadata(new StringBuilder().append("[TRADEREQUEST]").append(req.getName()).toString());
                            // if the data list is not empty, use the metadata, otherwise null
                            MetadataValue lastRequest = dataList.size() > 0 ? dataList.get(0) : null;
                            // the elapsed time since the last request, set to 0 if there was no previous request.
                            long elapsedTime = lastRequest != null ? System.currentTimeMillis() - lastRequest.asLong() : 0;

                            // if the elapsed time is less than the timeout time, display how long until they can re-request.
                            if (elapsedTime != 0 && elapsedTime <= Config.REQUEST_TIMEOUT.asInt() * 1000)
                            {
                                // Seconds left, truncated down. For example, with a 30 second
                                // timeout and 12.5 s elapsed, this shows 30 - 12 = 18.
                                Message.ERR_REQUEST_TOO_SOON.send(req, target.getName(), Config.REQUEST_TIMEOUT.asInt() - (elapsedTime / 1000));
                            }
                            // otherwise, it's been awhile since the last request, send another request.
                            else
                            {
                                // Records the time the request was sent; AcceptCommand compares it
                                // against REQUEST_TIMEOUT.
                                target.setMetadata(new StringBuilder().append("[TRADEREQUEST]").append(req.getName()).toString(), new FixedMetadataValue(plugin, System.currentTimeMillis()));
                                Message.MSG_REQUEST_TARGET.send(target, req.getName(), req.getName(), Config.REQUEST_TIMEOUT.asInt());
                                Message.MSG_REQUEST_NOTIFY.send(req, target.getName(), Config.REQUEST_TIMEOUT.asInt());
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
                Message.ERR_REQUEST_SELF.send(req);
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
        return new StringBuilder().append(ChatColor.AQUA).append("/tm request|req playerName").toString();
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
        return "trade request";
    }

    @Override
    public String getPermission()
    {
        return "trademod.commands.request";
    }
}
