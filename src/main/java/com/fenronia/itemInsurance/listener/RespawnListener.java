/*
 * Offers players the insured items saved at death and carries out their choice. After a respawn
 * (20 ticks later) or a join (40 ticks later, only when items are stored), showClaimPromptIfNeeded
 * sends clickable confirm and deny commands and schedules a timeout. handleConfirm, handleDeny and
 * the timeout each load the stored records, give back or drop them, and delete the storage file.
 * timeoutTasks holds one pending timeout per player; confirm, deny and a new prompt cancel it
 * before acting.
 */
package com.fenronia.itemInsurance.listener;

import com.fenronia.itemInsurance.BeehiveInsurance;
import com.fenronia.itemInsurance.config.ConfigManager;
import com.fenronia.itemInsurance.lang.LangManager;
import com.fenronia.itemInsurance.model.InsuredItemRecord;
import com.fenronia.itemInsurance.pdc.PdcKey;
import com.fenronia.itemInsurance.service.LoreService;
import com.fenronia.itemInsurance.storage.InsuredItemStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

public class RespawnListener implements Listener {

    private final BeehiveInsurance plugin;
    private final InsuredItemStorage storage;
    private final LangManager langManager;
    private final ConfigManager configManager;
    private final LoreService loreService;

    /**
     * An entry exists from when a prompt is sent until its task fires or is cancelled. The join
     * handler uses its presence to avoid a second prompt.
     */
    private final Map<UUID, BukkitTask> timeoutTasks = new HashMap<>();

    public RespawnListener(BeehiveInsurance plugin, InsuredItemStorage storage,
                           LangManager langManager, ConfigManager configManager,
                           LoreService loreService) {
        this.plugin = plugin;
        this.storage = storage;
        this.langManager = langManager;
        this.configManager = configManager;
        this.loreService = loreService;
    }

    /**
     * MONITOR priority and a 20-tick delay let the respawn finish before prompting; the prompt
     * returns early when nothing is stored.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) return;
            showClaimPromptIfNeeded(player, true);
        }, 20L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Checked before scheduling, so players with nothing stored get no task.
        Player player = event.getPlayer();
        if (!storage.hasItems(player.getUniqueId())) return;

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) return;
            // A dead player will be prompted by onRespawn, and a mapped timeout means a prompt is
            // already running, so both cases skip here.
            if (player.isDead()) return;
            if (timeoutTasks.containsKey(player.getUniqueId())) return;
            showClaimPromptIfNeeded(player, false);
        }, 40L);
    }

    public void showClaimPromptIfNeeded(Player player, boolean fromRespawn) {
        if (!storage.hasItems(player.getUniqueId())) return;
        // An earlier timeout is cancelled, so a repeated prompt restarts the countdown instead of
        // letting the old task fire early.
        cancelTimeout(player.getUniqueId());

        Component prompt = langManager.get("respawn.prompt-text")
                .append(langManager.get("respawn.prompt-yes")
                        .clickEvent(ClickEvent.runCommand("/insurance confirm")))
                .append(Component.text(" "))
                .append(langManager.get("respawn.prompt-no")
                        .clickEvent(ClickEvent.runCommand("/insurance deny")));

        player.sendMessage(prompt);

        // The config value is in seconds and scheduler delays are in ticks, so 30 seconds becomes
        // 600 ticks.
        int timeoutSeconds = configManager.getInsuranceTimeout();
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The task removes its own map entry before acting, so a finished task does not stay
            // in the map.
            timeoutTasks.remove(player.getUniqueId());
            handleTimeout(player);
        }, timeoutSeconds * 20L);

        timeoutTasks.put(player.getUniqueId(), task);
    }

    /**
     * Runs whether or not the player is online: items drop at the recorded death location and the
     * file is deleted. Only the message depends on the player being online.
     */
    private void handleTimeout(Player player) {
        List<InsuredItemRecord> records = storage.loadItems(player.getUniqueId());
        if (records.isEmpty()) return;

        dropAllRecords(records);
        storage.deleteFile(player.getUniqueId());

        if (player.isOnline()) {
            player.sendMessage(langManager.get("respawn.timeout"));
        }
    }

    public void handleConfirm(Player player) {
        cancelTimeout(player.getUniqueId());
        List<InsuredItemRecord> records = storage.loadItems(player.getUniqueId());

        if (records.isEmpty()) {
            player.sendMessage(langManager.get("respawn.no-items"));
            return;
        }

        boolean anyRestored = false;
        boolean anyDropped = false;

        for (InsuredItemRecord record : records) {
            try {
                ItemStack item = InsuredItemStorage.deserialize(record.getData());
                if (item == null) continue;
                ItemStack itemToGive = item.clone();
                if (itemToGive.hasItemMeta()) {
                    ItemMeta meta = itemToGive.getItemMeta();
                    // The insured mark is removed and lore re-synced, so a restored item needs a
                    // new book to be insured again.
                    meta.getPersistentDataContainer().remove(PdcKey.getInsuredKey());
                    itemToGive.setItemMeta(meta);
                    loreService.syncLore(itemToGive);
                }

                // Placement order is the original slot, then free space via addItem, then a
                // natural drop at the player's location.
                boolean placed = tryPlaceInSlot(player, itemToGive, record.getSlot());
                if (!placed) {
                    Map<Integer, ItemStack> leftover = player.getInventory().addItem(itemToGive);
                    if (leftover.isEmpty()) {
                        placed = true;
                    }
                }

                if (placed) {
                    anyRestored = true;
                } else {

                    player.getWorld().dropItemNaturally(player.getLocation(), itemToGive);
                    anyDropped = true;
                }

            } catch (IOException | ClassNotFoundException e) {
                plugin.getLogger().warning("Failed to deserialize insured item for "
                        + player.getName() + ": " + e.getMessage());
            }
        }

        // The file is deleted even when some records failed to deserialize, so those items are not
        // offered again.
        storage.deleteFile(player.getUniqueId());

        // The drop message takes precedence over the restored message; when nothing was restored
        // or dropped, no message is sent.
        if (anyDropped) {
            player.sendMessage(langManager.get("respawn.confirm-dropped"));
        } else if (anyRestored) {
            player.sendMessage(langManager.get("respawn.items-restored"));
        }
    }

    public void handleDeny(Player player) {
        cancelTimeout(player.getUniqueId());
        List<InsuredItemRecord> records = storage.loadItems(player.getUniqueId());

        if (records.isEmpty()) {
            player.sendMessage(langManager.get("respawn.no-items"));
            return;
        }

        dropAllRecords(records);
        storage.deleteFile(player.getUniqueId());
        player.sendMessage(langManager.get("respawn.items-dropped"));
    }

    private void dropAllRecords(List<InsuredItemRecord> records) {
        for (InsuredItemRecord record : records) {
            try {
                ItemStack item = InsuredItemStorage.deserialize(record.getData());
                if (item == null) continue;

                // A record whose world is not loaded falls back to the first world in Bukkit's
                // list, keeping the recorded coordinates.
                World world = Bukkit.getWorld(record.getWorld());
                if (world == null) {
                    world = Bukkit.getWorlds().get(0);
                }
                Location dropLoc = new Location(world, record.getX(), record.getY(), record.getZ());
                world.dropItemNaturally(dropLoc, item);
            } catch (IOException | ClassNotFoundException e) {
                plugin.getLogger().warning("Failed to deserialize item for drop: " + e.getMessage());
            }
        }
    }

    // Slots 0-35 are the main inventory, 36-39 armor, 40 the offhand
    private boolean tryPlaceInSlot(Player player, ItemStack item, int slot) {
        // Returns false for negative slots, occupied slots and values above 40, so the caller
        // falls back to addItem.
        if (slot < 0) return false;

        if (slot >= 36 && slot <= 39) {
            // Slots 36-39 map back to the getArmorContents index that DeathListener used, so slot
            // 38 is index 2. The whole array is written back with setArmorContents.
            int armorIndex = slot - 36;
            ItemStack[] armor = player.getInventory().getArmorContents();
            if (armor[armorIndex] != null && !armor[armorIndex].getType().isAir()) {
                return false;
            }
            armor[armorIndex] = item;
            player.getInventory().setArmorContents(armor);
            return true;
        }

        if (slot == 40) {

            ItemStack offhand = player.getInventory().getItemInOffHand();
            if (offhand.getType().isAir()) {
                player.getInventory().setItemInOffHand(item);
                return true;
            }
            return false;
        }

        if (slot < 36) {
            ItemStack existing = player.getInventory().getItem(slot);
            if (existing != null && !existing.getType().isAir()) {
                return false;
            }
            player.getInventory().setItem(slot, item);
            return true;
        }

        return false;
    }

    public void cancelTimeout(UUID playerUuid) {
        BukkitTask task = timeoutTasks.remove(playerUuid);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Reads storage rather than timeoutTasks, so it is true whenever records exist, even with no
     * prompt pending.
     */
    public boolean hasPendingItems(UUID playerUuid) {
        return storage.hasItems(playerUuid);
    }
}
