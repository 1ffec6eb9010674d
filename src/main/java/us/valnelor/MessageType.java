/*
 * Colour prefixes that Message.send places before every line of a message. toString returns the
 * prefix, and NOFORMAT adds nothing.
 */
package us.valnelor;

import org.bukkit.ChatColor;

public enum MessageType {
    NOFORMAT(""),
    INFO(
            ChatColor.GREEN
            + "[TM] "
            + ChatColor.GOLD
    ),
    ERROR(
            ChatColor.GREEN
            + "[TM] "
            + ChatColor.RED
    ),
    IMPORTANT(
            ChatColor.GREEN
            + "[TM] "
            + ChatColor.BLUE
    );

    private String prefix;

    MessageType(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        return prefix;
    }
}
