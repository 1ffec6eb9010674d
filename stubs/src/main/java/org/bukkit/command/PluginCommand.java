// Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by the executor that the
// plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** When the executor returns false the sender also gets the usage, "<command>" being the label. */
    public void execute(CommandSender sender, String label, String[] args) {
        try {
            if (!executor.onCommand(sender, this, label, args) && !getUsage().isEmpty()) {
                for (String line : getUsage().replace("<command>", label).split("\n")) {
                    sender.sendMessage(line);
                }
            }
        } catch (RuntimeException e) {
            // Bukkit rethrows this as a CommandException; here it is only printed.
            System.out.println("Unhandled exception executing command '" + label + "':");
            e.printStackTrace(System.out);
        }
    }
}
