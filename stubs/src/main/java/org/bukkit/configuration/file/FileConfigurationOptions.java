// Stand-in for Bukkit's FileConfigurationOptions: whether saving a config copies the defaults into
// it. The stand-in never saves a config, so the flag is only kept.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
