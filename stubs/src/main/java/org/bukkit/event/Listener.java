// Stand-in for Bukkit's Listener (not Paper's code).
package org.bukkit.event;

public interface Listener {
}
