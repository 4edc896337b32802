// Stand-in for Bukkit's Cancellable (not Paper's code).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
