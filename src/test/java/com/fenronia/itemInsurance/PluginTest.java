/*
 * Shared fixture for the plugin tests. Besides the per-test start-up, it gives helpers that read
 * language entries and item lore as plain text, test an item's insured marker, return Steve's
 * latest message, and edit a file in the data folder before a reload command rereads it.
 */
package com.fenronia.itemInsurance;

import com.fenronia.itemInsurance.pdc.PdcKey;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in a temporary folder, enables the plug-in from plugin.yml on the class path, lets Steve join. */
abstract class PluginTest {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    @TempDir
    File folder;
    Server server;
    BeehiveInsurance plugin;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        // The temporary folder is per test, so files written in one test do not reach the next,
        // while a restart within one test reuses the same folder.
        server = new Server(new File(folder, "plugins"));
        plugin = (BeehiveInsurance) server.loadPlugin(getClass().getClassLoader());
        plugin.setEnabled(true);
        steve = server.join("Steve");
    }

    String text(String key) {
        return PLAIN.serialize(plugin.getLangManager().get(key));
    }

    String lastMessage() {
        return steve.getReceived().get(steve.getReceived().size() - 1);
    }

    static boolean insured(ItemStack item) {
        return PdcKey.isInsured(item.getItemMeta().getPersistentDataContainer());
    }

    static List<String> lore(ItemStack item) {
        // Plain serialization drops colours, so lore compares directly with text(); the item must
        // already have lore.
        return item.getItemMeta().lore().stream().map(PLAIN::serialize).toList();
    }

    void edit(String file, String from, String to) throws IOException {
        Path path = plugin.getDataFolder().toPath().resolve(file);
        // Replaces every occurrence of the text; the change only takes effect after insurance
        // admin reload.
        Files.writeString(path, Files.readString(path).replace(from, to));
    }
}
