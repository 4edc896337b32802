/*
 * Turns an item into an insured one at an anvil when slot 1 holds a book whose custom model data
 * equals the configured insurance-book value. The prepare handler rejects unsuitable inputs, then
 * shows a marked copy as the result with the configured XP cost. The click handler completes the
 * take itself: it charges levels, puts that result on the cursor and clears all three anvil slots.
 * Both handlers find the book through getCustomModelData.
 */
package com.fenronia.itemInsurance.listener;

import com.fenronia.itemInsurance.BeehiveInsurance;
import com.fenronia.itemInsurance.config.BooksConfig;
import com.fenronia.itemInsurance.config.ConfigManager;
import com.fenronia.itemInsurance.lang.LangManager;
import com.fenronia.itemInsurance.pdc.PdcKey;
import com.fenronia.itemInsurance.service.LoreService;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class AnvilListener implements Listener {

    private final BeehiveInsurance plugin;
    private final ConfigManager configManager;
    private final BooksConfig booksConfig;
    private final LangManager langManager;
    private final LoreService loreService;

    public AnvilListener(BeehiveInsurance plugin, ConfigManager configManager,
                         BooksConfig booksConfig, LangManager langManager, LoreService loreService) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.booksConfig = booksConfig;
        this.langManager = langManager;
        this.loreService = loreService;
    }

    /**
     * Runs at HIGH so the result set here replaces a vanilla result computed earlier. Returns
     * without touching the event when either input slot is empty or the viewer is not a Player.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack inputItem = anvil.getItem(0);
        ItemStack bookItem = anvil.getItem(1);

        if (inputItem == null || inputItem.getType().isAir()) return;
        if (bookItem == null || bookItem.getType().isAir()) return;

        if (!(event.getView().getPlayer() instanceof Player player)) return;

        int customModelData = getCustomModelData(bookItem);

        if (customModelData == booksConfig.getInsuranceBookModelData()) {
            handleInsuranceBook(event, player, inputItem);
        }
    }

    /**
     * Each rejection clears the result so the anvil offers nothing, and tells the player why on
     * the action bar. The checks run in order (allowed material, a stack of exactly one, not
     * already insured), so only the first failing one is reported.
     */
    private void handleInsuranceBook(PrepareAnvilEvent event, Player player, ItemStack inputItem) {
        ItemMeta meta = inputItem.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        if (!configManager.isAllowedMaterial(inputItem.getType())) {
            event.setResult(null);
            player.sendActionBar(langManager.get("anvil.not-allowed-material"));
            return;
        }

        if (inputItem.getAmount() != 1) {
            event.setResult(null);
            player.sendActionBar(langManager.get("anvil.stack-not-allowed"));
            return;
        }

        if (PdcKey.isInsured(pdc)) {
            event.setResult(null);
            player.sendActionBar(langManager.get("anvil.already-insured"));
            return;
        }

        // The clone is marked, not the input, so the item in slot 0 stays unchanged until the
        // click handler consumes it.
        ItemStack result = inputItem.clone();
        ItemMeta resultMeta = result.getItemMeta();
        resultMeta.getPersistentDataContainer().set(
                PdcKey.getInsuredKey(), PersistentDataType.BYTE, (byte) 1
        );
        result.setItemMeta(resultMeta);

        // Lore is refreshed after the insured byte is written, so the sync sees the new mark.
        loreService.syncLore(result);

        event.setResult(result);

        // Only an AnvilView exposes setRepairCost. The cost shown here is the same config value
        // that onInventoryClick charges.
        if (event.getView() instanceof AnvilView anvilView) {
            anvilView.setRepairCost(configManager.getInsuranceBookXpCost());
        }
    }

    /**
     * Handles the take by hand and cancels the click on every path past the cost check, so vanilla
     * anvil logic neither hands out the item nor charges its own cost.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Inventory topInv = event.getView().getTopInventory();
        if (!(topInv instanceof AnvilInventory anvil)) return;

        InventoryView view = event.getView();
        int rawSlot = event.getRawSlot();
        int convertedSlot = view.convertSlot(rawSlot);

        ItemStack bookItem = anvil.getItem(1);
        if (bookItem == null || bookItem.getType().isAir()) return;

        int customModelData = getCustomModelData(bookItem);
        if (customModelData != booksConfig.getInsuranceBookModelData()) return;

        // Only the anvil's own result slot is handled
        if (rawSlot != convertedSlot) return;
        if (rawSlot != 2) return;

        ItemStack result = anvil.getResult();
        if (result == null || result.getType().isAir()) return;

        // A non-empty cursor is left to vanilla handling, because the result is placed on the
        // cursor below.
        ItemStack cursor = event.getCursor();
        if (!cursor.getType().isAir()) return;

        int xpCost = configManager.getInsuranceBookXpCost();
        // Too few levels cancels the take: with a cost of 5 and 4 levels, the item stays in the
        // anvil.
        if (player.getLevel() < xpCost) {
            event.setCancelled(true);
            return;
        }

        // A cost of 0 skips the level change, so insuring is free at any level.
        if (xpCost > 0) {
            player.setLevel(player.getLevel() - xpCost);
        }

        // Slots are cleared after the cursor is set, which consumes the input item and the whole
        // book stack in slot 1.
        event.setCursor(result.clone());
        anvil.setItem(0, new ItemStack(Material.AIR));
        anvil.setItem(1, new ItemStack(Material.AIR));
        anvil.setItem(2, new ItemStack(Material.AIR));
        event.setCancelled(true);

        player.sendActionBar(langManager.get("anvil.insurance-success"));
    }

    /**
     * Returns -1 when the item has no meta or no custom model data, so such an item matches only a
     * configured value of -1.
     */
    private int getCustomModelData(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return -1;
        ItemMeta meta = item.getItemMeta();
        if (meta.hasCustomModelData()) {
            return meta.getCustomModelData();
        }
        return -1;
    }
}
