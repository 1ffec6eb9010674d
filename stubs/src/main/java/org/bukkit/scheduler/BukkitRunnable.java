// Stand-in for Bukkit's BukkitRunnable: a task the server runs on its next tick.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * Bukkit's runTask returns a BukkitTask and throws when the task is already scheduled; this
     * one does neither.
     */
    public void runTask(JavaPlugin plugin) {
        plugin.getServer().schedule(this);
    }
}
