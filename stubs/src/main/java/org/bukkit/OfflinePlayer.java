// Stand-in for Bukkit's OfflinePlayer (not Paper's code).
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
