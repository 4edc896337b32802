/*
 * Reads the plugin's config.yml into fields, writing the default file first if none exists.
 * Queries are answered from those fields until load is called again. Missing keys fall back to the
 * defaults given in each getter call.
 */
package com.fenronia.itemInsurance.config;

import com.fenronia.itemInsurance.BeehiveInsurance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final BeehiveInsurance plugin;

    private String language;
    private int insuranceTimeout;
    /**
     * Final and cleared in place on each load, so a set obtained from getAllowedItems stays
     * current after a reload.
     */
    private final Set<Material> allowedItems = new HashSet<>();
    private int insuranceBookModelData;
    private int insuranceBookXpCost; 
    private boolean filterEnabled;

    public ConfigManager(BeehiveInsurance plugin) {
        this.plugin = plugin;
    }

    public void load() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        language = config.getString("language", "ru");
        insuranceTimeout = config.getInt("insurance-timeout", 120);
        filterEnabled = config.getBoolean("filter-enabled", true);

        // Clearing first drops materials that were taken off the list since the last load.
        allowedItems.clear();
        List<String> materialNames = config.getStringList("allowed-items");
        for (String name : materialNames) {
            // Names are upper-cased before lookup, so diamond_sword resolves to DIAMOND_SWORD.
            // Unknown names are skipped with a warning instead of failing the load.
            Material mat = Material.getMaterial(name.toUpperCase());
            if (mat != null) {
                allowedItems.add(mat);
            } else {
                plugin.getLogger().warning("Unknown material in allowed-items: " + name);
            }
        }

        insuranceBookModelData = config.getInt("books.insurance-book.custom-model-data", 1001);
        insuranceBookXpCost = config.getInt("books.insurance-book.xp-cost", 0);
    }

    public String getLanguage() {
        return language;
    }

    public int getInsuranceTimeout() {
        return insuranceTimeout;
    }

    public Set<Material> getAllowedItems() {
        return allowedItems;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * With the filter off every material passes. With it on and an empty or all-invalid list, no
     * material passes.
     */
    public boolean isAllowedMaterial(Material material) {
        if (!filterEnabled) {
            return true;
        }
        return allowedItems.contains(material);
    }

    public int getInsuranceBookModelData() {
        return insuranceBookModelData;
    }

    public int getInsuranceBookXpCost() {
        return insuranceBookXpCost;
    }
}
