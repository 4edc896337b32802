/*
 * Follows insured items through death and recovery. On death, up to three insured items in slot
 * order are stored per player instead of dropping. A prompt follows 20 ticks after respawn or 40
 * after joining. Confirm puts the items back without insurance, while deny or a 120-second timeout
 * drops them where the player died. Claim sends the prompt again and restarts the timeout, and a
 * second death before claiming adds to the first batch.
 */
package com.fenronia.itemInsurance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenronia.itemInsurance.model.InsuredItemRecord;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InsuredItemsTest extends PluginTest {

    private Location deathPlace;

    /** An insured sword in slot 0, boots 36, helmet 39, shield in the off hand, dirt in slot 5; Steve at 100 70 100. */
    @BeforeEach
    void insuredGear() {
        steve.setOp(true);
        insure(Material.DIAMOND_SWORD, 0);
        insure(Material.DIAMOND_BOOTS, 36);
        insure(Material.DIAMOND_HELMET, 39);
        // Slot 40 is the off hand; 36 and 39 are the boots and helmet slots of the player
        // inventory.
        insure(Material.SHIELD, 40);
        steve.getInventory().setItem(5, new ItemStack(Material.DIRT));
        deathPlace = new Location(steve.getWorld(), 100, 70, 100);
        steve.teleport(deathPlace);
    }

    private void insure(Material type, int slot) {
        // Slot 8 is selected first because addinsurance acts on the held item; the insured item
        // then moves to its target slot.
        steve.getInventory().setItem(8, new ItemStack(type));
        steve.getInventory().setHeldItemSlot(8);
        steve.performCommand("insurance admin addinsurance");
        steve.moveItem(8, slot);
    }

    private List<Material> ground() {
        // Drops come back as location-to-item entries; only the item types are kept, in drop
        // order.
        return steve.getWorld().getDroppedItems().stream().map(drop -> drop.getValue().getType()).toList();
    }

    private void assertAllDroppedAtTheDeathPlace() {
        // The dirt and the off-hand shield drop at death, and the three stored items follow later
        // in slot order.
        assertEquals(List.of(Material.DIRT, Material.SHIELD, Material.DIAMOND_SWORD, Material.DIAMOND_BOOTS,
                Material.DIAMOND_HELMET), ground());
        assertTrue(steve.getWorld().getDroppedItems().stream().allMatch(drop -> drop.getKey().equals(deathPlace)));
    }

    private boolean pending() {
        return plugin.getInsuredItemStorage().hasItems(steve.getUniqueId());
    }

    @Test
    void deathStoresUpToThreeInsuredItemsInSlotOrder() {
        steve.die();
        assertEquals(text("death.items-saved"), lastMessage());
        List<InsuredItemRecord> stored = plugin.getInsuredItemStorage().loadItems(steve.getUniqueId());
        // Of the four insured items only slots 0, 36 and 39 fit; the shield in slot 40 drops with
        // the dirt.
        assertEquals(List.of(0, 36, 39), stored.stream().map(InsuredItemRecord::getSlot).toList());
        assertEquals(List.of(Material.DIRT, Material.SHIELD), ground());
        assertTrue(new File(plugin.getDataFolder(), "data/" + steve.getUniqueId() + ".yml").isFile());
    }

    @Test
    void insuredItemsBeyondTheThreeStoredStillDropAndAKeptInventoryStoresNone() {
        // A second helmet in slot 1 makes the order 0, 1, 36, pushing the helmet in slot 39 and
        // the shield out of the three stored.
        insure(Material.DIAMOND_HELMET, 1);
        // Dying with a kept inventory stores nothing, and the items are still there for the second
        // death.
        steve.die(true);
        assertFalse(pending());
        steve.die();
        assertEquals(List.of(0, 1, 36), plugin.getInsuredItemStorage().loadItems(steve.getUniqueId()).stream()
                .map(InsuredItemRecord::getSlot).toList());
        // Expected drops: the dirt from slot 5, the helmet from slot 39 and the shield from slot
        // 40.
        assertEquals(List.of(Material.DIRT, Material.DIAMOND_HELMET, Material.SHIELD), ground());
    }

    @Test
    void promptComesAfterRespawnAndTheTimeoutDropsAtTheDeathPlace() {
        steve.die();
        steve.respawn();
        // The prompt is due 20 ticks after respawn, so at tick 19 the last message is still the
        // death notice.
        server.advance(19);
        assertEquals(text("death.items-saved"), lastMessage());
        server.advance(1);
        assertEquals(text("respawn.prompt-text") + text("respawn.prompt-yes") + " <click: /insurance confirm> "
                + text("respawn.prompt-no") + " <click: /insurance deny>", lastMessage());

        // 120 seconds of ticks after the prompt, the timeout drops everything at the death place
        // and clears the pending items.
        server.advance(120 * 20);
        assertEquals(text("respawn.timeout"), lastMessage());
        assertAllDroppedAtTheDeathPlace();
        assertFalse(pending());
    }

    @Test
    void promptComesAfterJoiningWhileItemsArePending() throws Exception {
        steve.die();
        // start() builds a new server over the same temporary folder, so the stored items are read
        // from disk again when Steve joins.
        server.stop();
        start();
        server.advance(39);
        assertTrue(steve.getReceived().isEmpty());
        server.advance(1);
        assertTrue(lastMessage().startsWith(text("respawn.prompt-text")));
    }

    @Test
    void confirmPutsItemsBackIntoTheirSlotsWithoutInsurance() {
        // With the boots slot emptied only three insured items remain, so all of them are stored:
        // sword, helmet and shield.
        steve.getInventory().setItem(36, null);
        steve.die();
        steve.respawn();
        // Dirt now fills slot 0, so the restored sword is expected in slot 1 instead.
        steve.getInventory().setItem(0, new ItemStack(Material.DIRT));
        steve.performCommand("insurance confirm");
        assertEquals(text("respawn.items-restored"), lastMessage());
        PlayerInventory inventory = steve.getInventory();
        Map.of(1, Material.DIAMOND_SWORD, 39, Material.DIAMOND_HELMET, 40, Material.SHIELD).forEach((slot, type) -> {
            assertEquals(type, inventory.getItem(slot).getType());
            assertFalse(insured(inventory.getItem(slot)));
            assertEquals(List.of(), lore(inventory.getItem(slot)));
        });
        // A second confirm finds nothing pending.
        steve.performCommand("insurance confirm");
        assertEquals(text("respawn.no-items"), lastMessage());
    }

    @Test
    void denyDropsTheItemsAtTheDeathPlace() {
        // Deny with nothing pending only answers no-items.
        steve.performCommand("insurance deny");
        assertEquals(text("respawn.no-items"), lastMessage());
        steve.die();
        steve.respawn();
        steve.performCommand("insurance deny");
        assertEquals(text("respawn.items-dropped"), lastMessage());
        assertAllDroppedAtTheDeathPlace();
        assertFalse(pending());
    }

    @Test
    void claimPromptsAgainAndRestartsTheTimeout() {
        steve.performCommand("insurance claim");
        assertEquals(text("command.no-pending"), lastMessage());
        steve.die();
        steve.respawn();
        // 20 ticks to the prompt plus 100 seconds leaves 20 seconds before the first timeout.
        server.advance(20 + 100 * 20);
        steve.performCommand("insurance claim");
        assertTrue(lastMessage().startsWith(text("respawn.prompt-text")));
        // The claim restarts the full 120-second timeout, so one tick short of it the items are
        // still pending and the next tick drops them.
        server.advance(120 * 20 - 1);
        assertTrue(pending());
        server.advance(1);
        assertFalse(pending());
    }

    @Test
    void secondDeathBeforeClaimingKeepsTheFirstDeathsItems() {
        steve.die();
        steve.respawn();
        // Three records are pending from the first death; the newly insured pickaxe adds a fourth
        // rather than replacing them.
        insure(Material.DIAMOND_PICKAXE, 0);
        steve.die();
        assertEquals(4, plugin.getInsuredItemStorage().loadItems(steve.getUniqueId()).size());
    }
}
