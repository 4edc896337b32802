// Stand-in for Bukkit's World: a name and the items dropped in it, with where (not Paper's code).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final List<Map.Entry<Location, ItemStack>> droppedItems = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    /**
     * Only records it; Bukkit spawns an Item.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(Map.entry(location, item));
    }

    public List<Map.Entry<Location, ItemStack>> getDroppedItems() { return droppedItems; }
}
