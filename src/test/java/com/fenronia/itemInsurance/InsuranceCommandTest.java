package com.fenronia.itemInsurance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class InsuranceCommandTest extends PluginTest {

    @Test
    void startWritesItsFilesStartsMetricsAndBindsTheCommand() {
        File dataFolder = plugin.getDataFolder();
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertTrue(new File(dataFolder, "lang/ru.yml").isFile());
        // bStats keeps its config in a bStats folder under the plugins folder, next to the
        // plugin's data folder; the file shows that metrics was started.
        assertTrue(new File(dataFolder.getParentFile(), "bStats/config.yml").isFile());
        steve.performCommand("insurance");
        assertEquals(text("command.usage"), lastMessage());
    }

    @Test
    void guardsAnswerUsageNoPermissionPlayerOnlyAndAdminUsage() {
        steve.performCommand("insurance");
        assertEquals(text("command.usage"), lastMessage());
        steve.performCommand("insurance nonsense");
        assertEquals(text("command.usage"), lastMessage());
        // Steve is not op yet, so the admin subcommand is refused.
        steve.performCommand("insurance admin reload");
        assertEquals(text("command.no-permission"), lastMessage());

        // A sender that denies every permission is refused claim before the player-only check is
        // reached.
        CommandSender denied = new CommandSender("denied", false) {
            @Override
            public boolean hasPermission(String permission) {
                return false;
            }
        };
        server.dispatchCommand(denied, "insurance claim");
        assertEquals(List.of(text("command.no-permission")), denied.getReceived());
        // The console gets past the permission check but is refused because claim needs a player.
        server.dispatchCommand(server.getConsoleSender(), "insurance claim");
        assertEquals(List.of(text("command.player-only")), server.getConsoleSender().getReceived());

        steve.setOp(true);
        steve.performCommand("insurance admin");
        assertEquals(text("command.admin-usage"), lastMessage());
    }

    @Test
    void giveInsuranceBookGivesTheConfiguredBook() {
        steve.setOp(true);
        steve.performCommand("insurance admin giveinsurancebook");
        assertEquals(text("command.book-given"), lastMessage());
        ItemStack book = steve.getInventory().getItem(0);
        ItemMeta meta = book.getItemMeta();
        assertEquals(Material.WRITTEN_BOOK, book.getType());
        assertEquals(plugin.getLangManager().get("books.insurance-book.name"), meta.displayName());
        // The last lore line carries the configured cost, here the bundled 0 levels.
        assertEquals(List.of("Соедините на наковальне с предметом,", "чтобы застраховать его.", "Стоимость: 0 ур."), lore(book));
        assertEquals(1001, meta.getCustomModelData());
    }

    @Test
    void addAndRemoveInsuranceOnTheHeldItem() {
        steve.setOp(true);
        steve.performCommand("insurance admin addinsurance");
        // The held slot defaults to 0, which is still empty here.
        assertEquals(text("command.nothing-in-hand"), lastMessage());

        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        steve.getInventory().setItem(0, sword);
        steve.performCommand("insurance admin addinsurance");
        assertEquals(text("command.insurance-added"), lastMessage());
        // The check runs on the original sword object, so it relies on the command changing the
        // held stack itself.
        assertTrue(insured(sword));
        assertEquals(List.of(text("lore.insured-line")), lore(sword));
        steve.performCommand("insurance admin addinsurance");
        assertEquals(text("command.already-insured"), lastMessage());

        steve.performCommand("insurance admin removeinsurance");
        assertEquals(text("command.insurance-removed"), lastMessage());
        assertFalse(insured(sword));
        // Removing insurance also strips its lore line, leaving an empty lore list.
        assertEquals(List.of(), lore(sword));
        steve.performCommand("insurance admin removeinsurance");
        assertEquals(text("command.not-insured"), lastMessage());
    }

    @Test
    void reloadReadsConfigAndLanguageAgain() throws IOException {
        // Both files are edited on disk, and one reload picks up the new message and the new cost
        // together.
        edit("config.yml", "xp-cost: 0", "xp-cost: 3");
        edit("lang/ru.yml", "Конфигурация и язык перезагружены.", "Перечитано.");
        steve.setOp(true);
        steve.performCommand("insurance admin reload");
        assertEquals("Перечитано.", lastMessage());
        assertEquals(3, plugin.getConfigManager().getInsuranceBookXpCost());
    }

    @Test
    void tabCompletionOffersWhatThePermissionsAllow() {
        // The trailing space makes an empty last word that matches every allowed subcommand;
        // without op only claim is offered and admin completes to nothing.
        assertEquals(List.of("claim"), server.tabComplete(steve, "insurance "));
        assertEquals(List.of(), server.tabComplete(steve, "insurance admin "));
        steve.setOp(true);
        assertEquals(List.of("claim", "admin"), server.tabComplete(steve, "insurance "));
        // Completions are filtered by the typed prefix g.
        assertEquals(List.of("giveinsurancebook"), server.tabComplete(steve, "insurance admin g"));
    }
}
