// Stand-in for Bukkit's InventoryView (not Paper's code): an open inventory above the player's own, and the cursor.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory topInventory;
    private ItemStack cursor;

    public InventoryView(HumanEntity player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return topInventory; }
    public ItemStack getCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }
    public void setCursor(ItemStack item) { cursor = item; }

    /** Raw slots of the top inventory are its own; the ones below are the player's storage, hotbar last. */
    public int convertSlot(int rawSlot) {
        int top = topInventory.getContents().length;
        if (rawSlot < top) return rawSlot;
        return rawSlot < top + 27 ? rawSlot - top + 9 : rawSlot - top - 27;
    }
}
