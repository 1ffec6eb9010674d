package us.valnelor.command;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.valnelor.Message;
import us.valnelor.TradeMod;

/**
 * Handles loading, parsing, validating, and redirecting valid commands to the proper TradeCommand class.
 */
public class CommandHandler implements CommandExecutor
{
    /**
     * Path of the file the plugin class was loaded from; stays null if locating it fails, and then
     * no commands are loaded.
     */
    private String jarPath; //the full path to the jar file;
    /**
     * Keyed by the alias arrays, which compare by identity, so lookups must scan every entry
     * through getCommand rather than call get.
     */
    private HashMap<String[], TradeCommand> commands = new HashMap<>(); //the registered trade commands.

    private final TradeMod plugin;
    private final ClassLoader classLoader;

    public CommandHandler(TradeMod plugin, ClassLoader classLoader)
    {
        this.plugin = plugin;
        this.classLoader = classLoader;

        //load classes in commands directory into commands hashmap
        try
        {
            // Resolves the running jar through the code source of TradeMod; toURI turns encoded
            // characters such as spaces back into a usable file path.
            File jarFile = new File(TradeMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());

            this.jarPath = jarFile.getPath();

            // Any exception thrown partway through keeps the commands registered so far and drops
            // the rest, because the catch blocks below only log.
            loadCommands();
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IOException e)
        {
            plugin.getLogger().severe(new StringBuilder().append("A severe error has occurred with loading commands. Error: ").append(e.getMessage()).toString());
        }
        catch (URISyntaxException | IllegalArgumentException e)
        {
            plugin.getLogger().severe(new StringBuilder().append("Unable to locate plugin location. Error: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Loads all currently registered trade commands from the sourcecode and populates the commands HashMap with them.
     *
     * @throws IOException              If the plugin isn't run from a jar.
     * @throws ClassNotFoundException   If a class cannot be found to be instantiated.
     * @throws InstantiationException   Thrown when an application
     *                                  tries to create an instance of a class using the
     *                                  newInstance method in class Class, but the specified
     *                                  class object cannot be instantiated.
     * @throws IllegalAccessException   Another reflection error. This one is thrown when the class or initializer is protected.
     */
    private void loadCommands() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        JarFile jarFile = null;
        try
        {
            // The entries are scanned from the jar itself because a class loader cannot list the
            // classes in a package.
            jarFile = new JarFile(jarPath);

            Enumeration<JarEntry> e = jarFile.entries();
            //Find every entry in current JAR file.
            while (e.hasMoreElements())
            {
                JarEntry je = e.nextElement();
                //If the entry is a class, and it is in the commands package, it is likely a command and we can store it in the commands HashMap.
                if (je.getName().endsWith(".class") && je.getName().contains("commands"))
                {
                    // Six is the length of ".class"; for example
                    // "us/valnelor/command/commands/HelpCommand.class" becomes
                    // "us.valnelor.command.commands.HelpCommand".
                    String className = je.getName().substring(0, je.getName().length() - 6).replace('/', '.'); //Remove the '.class' from this name, and replace the directories with '.' so we can get a class from this name.
                    // Every class whose path contains "commands" is loaded and cast to
                    // TradeCommand, so a class there that is not a concrete TradeCommand with a
                    // public no-argument constructor throws and ends loading.
                    Class<?> c = classLoader.loadClass(className);
                    TradeCommand command = (TradeCommand)c.newInstance(); //Retrieve the class and create a new instance of it.
                    // Two commands sharing an alias are both stored; getCommand returns whichever
                    // the map yields first.
                    commands.put(command.getAliases(), command); //Put this command into the registered commands HashMap.
                }
            }
        }
        finally
        {
            // The jar is closed even when loading a class throws, so the file handle is not
            // leaked.
            if (jarFile != null)
            {
                jarFile.close();
            }
        }
    }

    /**
     * Retrieve the TradeCommand instance from a specified command.
     * Use this instead of partially looping through the HashMap contents to find the correct group of aliases.
     * @param cmd The first argument of the command.
     * @return The command having the given alias, or null if there is none.
     */
    public TradeCommand getCommand(String cmd)
    {
        // Linear scan over every alias of every command, matched without regard to case.
        for (Map.Entry<String[], TradeCommand> e : commands.entrySet())
        {
            for (String cmdId : e.getKey())
            {
                if (cmdId.equalsIgnoreCase(cmd))
                {
                    return e.getValue();
                }
            }
        }
        // Callers treat null as an unknown command.
        return null;
    }

    /**
     * Validates that all parameters passed are valid.
     *
     * @param args      The command arguments passed by the player.
     * @param patterns  The specific patterns the arguments must match (given by the TradeCommand subclass).
     * @return          If the patterns match.
     */
    private boolean validateArguments(String[] args, String[] patterns)
    {
        //the TradeCommand may not have any patterns that need to match certain arguments. in that case, simply return true.
        if (patterns != null)
        {
            // The index of the args array starts at 1 - that is the first command argument. the alias is at index 0.
            for (int i = 1; i < args.length; i++)
            {
                // Compile the corresponding pattern.
                // i - 1 is used as the index because the array index of the patterns starts at 0.
                // i starts at 1, and patterns[1] is actually the second pattern provided (not the first).
                Pattern pat = Pattern.compile(patterns[i - 1]);
                // if the pattern doesn't match what's expected in the args array, the command was used incorrectly and does not match TradeCommand's specification.
                if (!pat.matcher(args[i]).matches())
                {
                    // Stops at the first argument that fails; patterns must match the whole
                    // argument, not just a part of it.
                    return false;
                }
            }
            // Reached only when args.length - 1 does not exceed the number of patterns, which
            // onCommand ensures by checking the argument count first; a longer args array would
            // index past the patterns.
            return true; // all patterns have been validated.
        }
        return true;
    }

    /**
     * Checks run in this order: known alias, argument count, patterns, permission, player-only;
     * the first failure sends its message and returns false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args)
    {
        // If the argument list isn't empty
        if (args.length > 0)
        {
            // attempt to get the specified command by any of its aliases.
            TradeCommand command = getCommand(args[0]);
            // if the command exists
            if (command != null)
            {
                // if the total number of arguments is equal to the expected length of arguments.
                // args.length - 1 (because the first arg is the command) == command.getNumOfArgs
                if (args.length - 1 == command.getNumOfArgs())
                {
                    // validate the arguments against the expected patterns.
                    if (validateArguments(args, command.getArgumentPatterns())) {
                        // if the sender has permission
                        if (sender.hasPermission(command.getPermission())) {
                            // if the command is not player only
                            if (!command.isPlayerOnly())
                            {
                                // execute the command from ANY source
                                command.execute(plugin, sender, args);
                                // Returning true stops Bukkit from also printing the usage text
                                // registered for the base command.
                                return true;
                            }
                            else
                            {
                                // if the sender is a player.
                                if (sender instanceof Player)
                                {
                                    // execute the command as a Player instance.
                                    command.execute(plugin, sender, args);
                                    // Player-only commands can cast the sender to Player in
                                    // execute because of this check.
                                    return true;
                                }
                                else
                                {
                                    Message.ERR_COMMAND_PLAYER_ONLY.send(sender);
                                }
                            }
                        }
                        else
                        {
                            Message.ERR_COMMAND_NO_PERMISSION.send(sender);
                        }
                    }
                    else
                    {
                        Message.ERR_INVALID_ARGUMENT_PATTERN.send(sender, command.getUsage());
                    }
                }
                else
                {
                    Message.ERR_INVALID_ARGUMENT_NUMBER.send(sender, command.getUsage());
                }
            }
            else
            {
                Message.ERR_INVALID_COMMAND.send(sender);
            }
        }
        else
        {
            // the player passed no arguments. Invalid command.
            Message.ERR_INVALID_COMMAND.send(sender);
        }
        // Every failure path returns false after already sending its own error message.
        return false;
    }
}
