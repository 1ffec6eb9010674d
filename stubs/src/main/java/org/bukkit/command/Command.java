// Stand-in for Bukkit's Command: a command's usage text from plugin.yml.
package org.bukkit.command;

public class Command {

    private final String usage;

    public Command(String usage) {
        this.usage = usage == null ? "" : usage;
    }

    public String getUsage() {
        return usage;
    }
}
