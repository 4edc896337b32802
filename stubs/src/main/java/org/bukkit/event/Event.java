// Stand-in for Bukkit's Event (not Paper's code).
package org.bukkit.event;

public abstract class Event {
}
