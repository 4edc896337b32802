// Stand-in for Bukkit's HumanEntity (not Paper's code).
package org.bukkit.entity;

public interface HumanEntity {
}
