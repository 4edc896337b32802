/*
 * Listens for a player switching hotbar slot. When the newly selected item carries the plugin's
 * insured or signed marker in its persistent data, it has LoreService rewrite that item's lore to
 * match the currently loaded language.
 */
package com.fenronia.itemInsurance.listener;

import com.fenronia.itemInsurance.pdc.PdcKey;
import com.fenronia.itemInsurance.service.LoreService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemHeldListener implements Listener {

    private final LoreService loreService;

    public ItemHeldListener(LoreService loreService) {
        this.loreService = loreService;
    }

    /** Re-syncs the plugin's lore lines on the newly selected item to the current language lines. */
    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        // The new slot is read by index because the event fires before the held slot changes.
        ItemStack item = event.getPlayer().getInventory().getItem(event.getNewSlot());
        // An empty slot gives null, and an item without meta has no markers to read.
        if (item == null || !item.hasItemMeta()) return;

        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        if (PdcKey.isInsured(pdc) || PdcKey.isSigned(pdc)) {
            loreService.syncLore(item);
        }
    }
}
