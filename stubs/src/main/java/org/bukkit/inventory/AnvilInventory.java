// Stand-in for Bukkit's AnvilInventory (not Paper's code): slots 0 and 1, the result in slot 2.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    public AnvilInventory() { super(3); }

    public ItemStack getResult() { return getItem(2); }
}
