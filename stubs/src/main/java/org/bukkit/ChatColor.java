// Stand-in for Bukkit's ChatColor: the colours and formats TradeMod uses, each one a section sign
// and its code.
package org.bukkit;

public enum ChatColor {
    AQUA('b'),
    BLUE('9'),
    GOLD('6'),
    GREEN('a'),
    RED('c'),
    ITALIC('o');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("\u00A7.", "");
    }
}
