/*
 * On death, finds up to three items carrying the insured PDC mark. Each is recorded with its slot,
 * the death world and the coordinates, and a matching copy is removed from the drop list. Main
 * inventory slots are scanned first, then armor, then the offhand, so the cap favours earlier
 * slots. Records reach InsuredItemStorage only when the death does not keep the inventory.
 */
package com.fenronia.itemInsurance.listener;

import com.fenronia.itemInsurance.BeehiveInsurance;
import com.fenronia.itemInsurance.lang.LangManager;
import com.fenronia.itemInsurance.model.InsuredItemRecord;
import com.fenronia.itemInsurance.pdc.PdcKey;
import com.fenronia.itemInsurance.storage.InsuredItemStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public class DeathListener implements Listener {

    private final BeehiveInsurance plugin;
    private final InsuredItemStorage storage;
    private final LangManager langManager;

    /**
     * Checked before each tryCollect call; once three records exist, the remaining slots are not
     * examined.
     */
    private static final int MAX_INSURED_ITEMS = 3;

    public DeathListener(BeehiveInsurance plugin, InsuredItemStorage storage, LangManager langManager) {
        this.plugin = plugin;
        this.storage = storage;
        this.langManager = langManager;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Location deathLoc = player.getLocation();
        List<InsuredItemRecord> insuredRecords = new ArrayList<>();

        // Falls back to the name "world" when the location has no world, so every record carries a
        // world name.
        String world = deathLoc.getWorld() != null ? deathLoc.getWorld().getName() : "world";

        for (int slot = 0; slot < 36 && insuredRecords.size() < MAX_INSURED_ITEMS; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            tryCollect(player, item, slot, world, deathLoc, insuredRecords, event.getDrops());
        }

        // Armor pieces are recorded as slots 36-39, the offhand as slot 40
        ItemStack[] armor = player.getInventory().getArmorContents();
        for (int i = 0; i < armor.length && insuredRecords.size() < MAX_INSURED_ITEMS; i++) {
            tryCollect(player, armor[i], 36 + i, world, deathLoc, insuredRecords, event.getDrops());
        }

        if (insuredRecords.size() < MAX_INSURED_ITEMS) {
            ItemStack offhand = player.getInventory().getItemInOffHand();
            tryCollect(player, offhand, 40, world, deathLoc, insuredRecords, event.getDrops());
        }

        // Nothing is saved or announced when no insured item was found or the inventory is kept.
        if (!insuredRecords.isEmpty() && !event.getKeepInventory()) {
            storage.saveItems(player.getUniqueId(), insuredRecords);
            player.sendMessage(langManager.get("death.items-saved"));
        }
    }

    private void tryCollect(Player player, ItemStack item, int slot, String world,
                            Location deathLoc, List<InsuredItemRecord> records,
                            List<ItemStack> drops) {
        // Items without meta cannot carry the PDC mark, so they are skipped before it is read.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return;

        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        if (!PdcKey.isInsured(pdc)) return;

        try {
            String serialized = InsuredItemStorage.serialize(item);
            records.add(new InsuredItemRecord(slot, world,
                    deathLoc.getX(), deathLoc.getY(), deathLoc.getZ(), serialized));
            // Only the first drop that is insured and isSimilar to the item is removed, so two
            // identical insured items each remove one drop. Removal happens only after
            // serialization succeeds; on an IOException no record is added and the drop stays.
            drops.stream().filter(drop -> {
                if (drop == null || !drop.hasItemMeta()) return false;
                PersistentDataContainer dropPdc = drop.getItemMeta().getPersistentDataContainer();
                return PdcKey.isInsured(dropPdc) && drop.isSimilar(item);
            }).findFirst().ifPresent(drops::remove);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to serialize insured item for "
                    + player.getName() + ": " + e.getMessage());
        }
    }
}
