// Stand-in for Bukkit's BukkitTask (not Paper's code).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
