// Stand-in for Bukkit's Location (not Paper's code).
package org.bukkit;

/**
 * Unlike Bukkit's mutable Location, this record has no yaw or pitch.
 */
public record Location(World world, double x, double y, double z) {
    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    @Override
    public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
