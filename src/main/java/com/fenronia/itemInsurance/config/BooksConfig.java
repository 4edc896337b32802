/*
 * Builds the insurance book item from language texts and config values each time one is requested,
 * so a reload affects the next book built.
 */
package com.fenronia.itemInsurance.config;

import com.fenronia.itemInsurance.lang.LangManager;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BooksConfig {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final ConfigManager configManager;
    private final LangManager langManager;

    public BooksConfig(ConfigManager configManager, LangManager langManager) {
        this.configManager = configManager;
        this.langManager = langManager;
    }

    /**
     * Lore lines from the language file are parsed with ampersand colour codes, and a cost line is
     * added last. With an xp cost of 5, the {level} placeholder in books.cost-line becomes 5.
     */
    private ItemStack buildBook(String nameKey, String loreKey, int modelData, int xpCost) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        ItemMeta meta = book.getItemMeta();
        meta.displayName(langManager.get(nameKey));
        List<Component> lore = langManager.getStringList(loreKey).stream()
                .map(LEGACY::deserialize)
                .collect(Collectors.toList());
        
        String costLine = langManager.getRaw("books.cost-line").replace("{level}", String.valueOf(xpCost));
        lore.add(LEGACY.deserialize(costLine));
        
        meta.lore(lore);
        // The custom model data lets a resource pack give the book its own look; ConfigManager
        // defaults it to 1001.
        meta.setCustomModelData(modelData);
        book.setItemMeta(meta);
        return book;
    }

    public ItemStack getInsuranceBook() {
        return buildBook("books.insurance-book.name", "books.insurance-book.lore",
                configManager.getInsuranceBookModelData(), configManager.getInsuranceBookXpCost());
    }

    /**
     * Reads through to ConfigManager instead of caching, so it reflects the most recent load.
     */
    public int getInsuranceBookModelData() {
        return configManager.getInsuranceBookModelData();
    }
}
