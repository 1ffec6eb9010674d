/*
 * Defines each chat text the plugin sends, pairing a MessageType colour prefix with a format
 * string whose %s and %d slots send fills in order. The texts start unset. setMessage, which
 * TradeMod.loadConfig calls for each constant, installs the lines read from the config or falls
 * back to the built-in text. send then prefixes every line and formats it with the caller's
 * arguments. toString gives each constant's config key.
 */
package us.valnelor;

import java.util.List;

import org.bukkit.command.CommandSender;

public enum Message {
    /*
     * HELP MESSAGES
     */
    HELP_PAGE_ONE(
            MessageType.INFO,
            "TradeMod Help Page 1/2 (Introduction):\n"
            + "Hello! This is a plugin developed by Brindlefox for the purposes of trading with other players!\n"
            + "The trading in this plugin is very similar to trading systems seen in games like RuneScape, or in services"
            + " such as Steam.\nThis plugin is currently in an alpha stage, and at this time only supports item trading.\n"
            + "In order to view other topics (pages), use %s"
    ),
    HELP_PAGE_TWO(
            MessageType.INFO,
            "TradeMod Help Page 2/2 (Commands):\n"
            + "/tm help page# - Displays the help information located on the specified page #.\n"
            + "/tm request/req PLAYER - Requests the player with given name to trade.\n"
            + "/tm accept/acc PLAYER- Accepts a trade request from the player with the given name.\n"
            + "/tm cancel/can - Cancel the current trade.\n"
            + "/tm confirm/con - Confirm your current trade offer.\n"
            + "/tm open/o - Opens the trading window."
    ),
    /*
     * ERROR MESSAGES
     */
    ERR_INVALID_COMMAND(
            MessageType.ERROR,
            "Invalid command! Use /tm help page# to view help information!"
    ),
    ERR_INVALID_ARGUMENT_PATTERN(
            MessageType.ERROR,
            "Arguments are of wrong type! Command usage:\n%s"
    ),
    ERR_COMMAND_PLAYER_ONLY(
            MessageType.ERROR,
            "You must be a player to use this command!"
    ),
    ERR_INVALID_ARGUMENT_NUMBER(
            MessageType.ERROR,
            "Invalid number of arguments! Command usage:\n%s"
    ),
    ERR_COMMAND_NO_PERMISSION(
            MessageType.ERROR,
            "You do not have permission to use this command!"
    ),
    ERR_COMMAND_PLAYER_NOT_FOUND(
            MessageType.ERROR,
            "Player %s was not found! They may not be online, or the given name is invalid."
    ),
    ERR_COMMAND_TARGET_IN_TRADE(
            MessageType.ERROR,
            "%s is currently involved in a trade with another player. Wait until they are done."
    ),
    ERR_COMMAND_SELF_IN_TRADE(
            MessageType.ERROR,
            "You are currently involved in a trade with %s. Finish your current trade."
    ),
    ERR_COMMAND_NOT_TRADING(
            MessageType.ERROR,
            "You are currently not in a trade!"
    ),
    ERR_COMMAND_INT_TOO_LARGE(
            MessageType.ERROR,
            "The number you input is too large, try using something smaller."
    ),
    /**
     * Arguments must follow the placeholder order, here a player name and then an integer; a
     * non-integer for %d makes String.format throw.
     */
    ERR_COMMAND_TOO_FAR(
            MessageType.ERROR,
            "You are too far away from %s!\nYou must be within %d blocks of them!"
    ),
    ERR_REQUEST_SELF(
            MessageType.ERROR,
            "You cannot request to trade with yourself!"
    ),
    ERR_REQUEST_TOO_SOON(
            MessageType.ERROR,
            "You have already recently requested %s to trade with you! Wait another %d second(s) before requesting again."
    ),
    /*
     * COMMAND MESSAGES
     */
    MSG_REQUEST_TARGET(
            MessageType.INFO,
            "%s has requested to trade with you!\nType /tm acc/accept %s to accept their request!\n"
            + "The request will time out in %d seconds."
    ),
    MSG_REQUEST_NOTIFY(
            MessageType.INFO,
            "You have requested %s to trade with you! The request will time out in %d seconds if they do not respond."
    ),
    ERR_ACCEPT_SELF(
            MessageType.ERROR,
            "You cannot accept a trade from yourself!"
    ),
    ERR_ACCEPT_NO_REQUEST(
            MessageType.ERROR,
            "You have no active trade request from %s!"
    ),
    MSG_ACCEPT_SELF_ACCEPTED(
            MessageType.IMPORTANT,
            "You have accepted the trade request from %s."
    ),
    MSG_ACCEPT_TARGET_ACCEPTED(
            MessageType.IMPORTANT,
            "%s has accepted your request to trade!"
    ),
    MSG_OPEN_TRADE_WINDOW(
            MessageType.INFO,
            "Re-opening the trade window!"
    ),
    MSG_RELOADED_CONFIG(
            MessageType.INFO,
            "Re-loaded the TradeMod config!"
    ),
    /*
     * INVENTORY MESSAGES
     */
    ERR_INVENTORY_ACTION_INVALID(
            MessageType.ERROR,
            "Currently picking up, placing, and dropping items in a trade window are the only inventory actions supported."
    ),
    ERR_INVENTORY_OTHER_PLAYER(
            MessageType.ERROR,
            "That part of the window is %s's! You cannot modify it."
    ),
    ERR_UNCONFIRM_BEFORE_MODIFYING(
            MessageType.ERROR,
            "You must un-confirm your current offer before modifying it!"
    ),
    ERR_NO_SPACE_ITEMS_DROPPED(
            MessageType.ERROR,
            "Your inventory was too full! Some of the items from the trade have been dropped."
    ),
    MSG_INVENTORY_CLOSED(
            MessageType.INFO,
            "You have closed the trading window. Use /tm open to re-open it."
    ),
    MSG_UNCONFIRM_AFTER_EDIT(
            MessageType.IMPORTANT,
            "Making a change while %s has confirmed their offer has automatically un-confirmed their offer."
    ),
    MSG_UNCONFIRM_AFTER_EDIT_OTHER(
            MessageType.IMPORTANT,
            "You have automatically un-confirmed your offer due to %s modifying their offer."
    ),
    /*
     * TRADE COMPLETION MESSAGES
     */
    MSG_CANCEL_TRADE(
            MessageType.IMPORTANT,
            "The trade with %s has been canceled due to:\n%s"
    ),
    MSG_CONFIRM_SELF(
            MessageType.IMPORTANT,
            "You have confirmed your current trade offer."
    ),
    MSG_CONFIRM_OTHER(
            MessageType.IMPORTANT,
            "%s has confirmed their trade offer."
    ),
    MSG_UNCONFIRM_SELF(MessageType.IMPORTANT,
            "You have un-confirmed your current trade offer."
    ),
    MSG_UNCONFIRM_OTHER(
            MessageType.IMPORTANT,
            "%s has un-confirmed their trade offer."
    ),
    MSG_TRADE_FINISHED(
            MessageType.IMPORTANT,
            "You have completed your trade with %s!"
    );
    /**
     * The text send uses. It is null until setMessage runs, so loadConfig must have run before any
     * send.
     */
    private String msg;
    /**
     * The built-in text, restored whenever the config gives no lines for this message.
     */
    private final String defaultMsg;
    private MessageType type;

    /**
     * Only the default and the type are stored here, so a config reload can replace msg without
     * losing the default.
     */
    Message(MessageType type, String msg) {
        this.defaultMsg = msg;
        this.type = type;
    }

    /**
     * Puts the type prefix at the start and after each newline, then formats. For example,
     * MSG_CANCEL_TRADE with prefix P becomes "PThe trade with %s has been canceled due to:\nP%s",
     * and its two arguments then fill the slots. Each chat line therefore keeps the [TM] tag and
     * colour.
     */
    public void send(CommandSender target, Object... args) {
        StringBuilder sb = new StringBuilder(msg);
        sb.insert(0, type);
        int i = 0;
        // The search resumes at i + 2, which is inside the prefix just inserted after the newline,
        // so that newline is not found again.
        while ((i = sb.indexOf("\n", i + 2)) != -1) {
            sb.insert(i + 1, type);
        }
        // Formatting runs after the prefixes are inserted, so a prefix must contain no % sign.
        target.sendMessage(String.format(sb.toString(), args));
    }

    /**
     * Joins the config lines with newlines, so ["a", "b"] becomes "a\nb", which send shows as two
     * prefixed lines. An empty list, which Bukkit's getStringList returns for a missing key,
     * restores defaultMsg.
     */
    public void setMessage(List<String> msgList) {
        if (msgList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < msgList.size(); i++) {
                sb.append(msgList.get(i));
                if (i < msgList.size() - 1) {
                    sb.append("\n");
                }
            }
            this.msg = sb.toString();
        } else {
            this.msg = this.defaultMsg;
        }
    }

    /**
     * Gives the config key, so ERR_INVALID_COMMAND becomes err-invalid-command. Renaming a
     * constant changes which config entry it reads.
     */
    @Override
    public String toString() {
        return this.name().toLowerCase().replace('_', '-');
    }
}
