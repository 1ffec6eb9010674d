// Stand-in for Bukkit's MetadataValue: a value a plug-in keeps on a player.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's MetadataValue also declares asInt, asString, asBoolean, invalidate and others.
 */
public interface MetadataValue {

    Object value();

    long asLong();

    JavaPlugin getOwningPlugin();
}
