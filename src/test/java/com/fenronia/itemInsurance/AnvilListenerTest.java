/*
 * Exercises insuring through an anvil. An insurance book combined with one allowed item yields an
 * insured copy at the configured level cost, while a wrong material, a stack, an already insured
 * item or too few levels yields no result. Every test first raises the cost to 3 and reloads. The
 * tests also check that selecting an insured item rewrites its lore after a language edit, and the
 * ordering and replacement rules of LoreService.buildLore.
 */
package com.fenronia.itemInsurance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenronia.itemInsurance.service.LoreService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AnvilListenerTest extends PluginTest {

    @BeforeEach
    void costThreeLevels() throws IOException {
        // The bundled config holds xp-cost: 0; editing the file and running reload as op makes the
        // anvil charge 3 levels.
        edit("config.yml", "xp-cost: 0", "xp-cost: 3");
        steve.setOp(true);
        steve.performCommand("insurance admin reload");
    }

    /** Puts the item into slot 0 and a new insurance book into slot 1, then both into an anvil. */
    private AnvilView anvil(ItemStack item) {
        steve.getInventory().setItem(0, item);
        steve.performCommand("insurance admin giveinsurancebook");
        // Slots 0 and 1 are the anvil inputs, so any result lands in top-inventory slot 2.
        return steve.openAnvil(0, 1);
    }

    @Test
    void insuranceBookInsuresAnAllowedItemForTheConfiguredLevels() {
        AnvilView view = anvil(new ItemStack(Material.DIAMOND_SWORD));
        ItemStack result = view.getTopInventory().getItem(2);
        assertTrue(insured(result));
        assertEquals(List.of(text("lore.insured-line")), lore(result));
        assertEquals(3, view.getRepairCost());

        // 5 levels minus the cost of 3 leaves the 2 checked below.
        steve.setLevel(5);
        steve.takeAnvilResult();
        // Taking the result empties all three anvil slots, so the book is used up.
        assertArrayEquals(new ItemStack[3], view.getTopInventory().getContents());
        assertEquals(2, steve.getLevel());
        assertTrue(insured(steve.getInventory().getItem(0)));
        assertNull(steve.getInventory().getItem(1));
        assertEquals("(action bar) " + text("anvil.insurance-success"), lastMessage());
    }

    @Test
    void anvilRefusesOtherItemsAndTooFewLevels() {
        ItemStack insuredSword = new ItemStack(Material.DIAMOND_SWORD);
        steve.getInventory().setItem(0, insuredSword);
        steve.performCommand("insurance admin addinsurance");
        // Each refused case takes nothing and then clears the unused book from slot 1, so the next
        // book fills slot 1 again.
        Map.of(new ItemStack(Material.DIRT), "anvil.not-allowed-material",
                new ItemStack(Material.DIAMOND_SWORD, 2), "anvil.stack-not-allowed",
                insuredSword, "anvil.already-insured").forEach((item, key) -> {
                    assertNull(anvil(item).getTopInventory().getItem(2));
                    assertEquals("(action bar) " + text(key), lastMessage());
                    steve.takeAnvilResult();
                    steve.getInventory().setItem(1, null);
                });

        // Steve still has 0 levels, below the cost of 3, so taking fails: the sword stays
        // uninsured and the book stays in slot 1.
        anvil(new ItemStack(Material.DIAMOND_SWORD));
        steve.takeAnvilResult();
        assertEquals(0, steve.getLevel());
        assertFalse(insured(steve.getInventory().getItem(0)));
        assertEquals(Material.WRITTEN_BOOK, steve.getInventory().getItem(1).getType());
    }

    @Test
    void selectingAnInsuredItemSyncsItsLoreToTheLanguage() throws IOException {
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
        steve.performCommand("insurance admin addinsurance");
        edit("lang/ru.yml", "✔ Застраховано", "Под защитой");
        steve.performCommand("insurance admin reload");
        // Two rounds of selecting away and back run the sync twice on slot 0, and the lore must
        // still be a single line.
        for (int round = 0; round < 2; round++) {
            steve.selectSlot(1);
            steve.selectSlot(0);
        }
        assertEquals(List.of("Под защитой"), lore(steve.getInventory().getItem(0)));
    }

    @Test
    void buildLorePutsContentThenSignatureThenInsuranceAndReplacesOldLines() {
        String owner = "&7Owner: {player}";
        // From content ["Sharp", ""], the result is the content without its trailing blank line,
        // then the signature, then one blank line, then the insured line.
        List<String> built = LoreService.buildLore(List.of("Sharp", ""), "&aInsured", "&7Owner: Steve", null, null, owner);
        assertEquals(List.of("Sharp", "&7Owner: Steve", "", "&aInsured"), built);
        // Rebuilding with the same old and new lines gives the same list, so repeated syncs do not
        // stack lines.
        assertEquals(built, LoreService.buildLore(built, "&aInsured", "&7Owner: Steve", "&aInsured", owner, owner));
        // Given the old insured line and the old owner template, the old lines are found and
        // swapped for the new wording in the same places.
        assertEquals(List.of("Sharp", "&7By Steve", "", "&bCovered"),
                LoreService.buildLore(built, "&bCovered", "&7By Steve", "&aInsured", owner, "&7By {player}"));
        // Null new lines remove the signature, the insured line and the blank separator, leaving
        // only the content.
        assertEquals(List.of("Sharp"), LoreService.buildLore(built, null, null, "&aInsured", owner, owner));
    }
}
