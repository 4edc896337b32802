// Stand-in for Paper's AnvilView (not Paper's code).
package org.bukkit.inventory.view;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;

public class AnvilView extends InventoryView {
    private int repairCost;

    public AnvilView(HumanEntity player, AnvilInventory anvil) { super(player, anvil); }

    /**
     * Starts at 0 rather than the vanilla level cost.
     */
    public int getRepairCost() { return repairCost; }
    public void setRepairCost(int cost) { repairCost = cost; }
}
