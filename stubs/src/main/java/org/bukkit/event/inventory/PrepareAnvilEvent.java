// Stand-in for Bukkit's PrepareAnvilEvent (not Paper's code).
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;

public class PrepareAnvilEvent extends Event {
    private final AnvilView view;
    /**
     * Starts null here, whereas Bukkit's event arrives holding the vanilla anvil result.
     */
    private ItemStack result;

    public PrepareAnvilEvent(AnvilView view) { this.view = view; }

    public AnvilInventory getInventory() { return (AnvilInventory) view.getTopInventory(); }
    public InventoryView getView() { return view; }
    public ItemStack getResult() { return result; }
    public void setResult(ItemStack result) { this.result = result; }
}
