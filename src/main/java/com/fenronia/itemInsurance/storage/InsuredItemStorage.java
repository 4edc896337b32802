package com.fenronia.itemInsurance.storage;

import com.fenronia.itemInsurance.BeehiveInsurance;
import com.fenronia.itemInsurance.model.InsuredItemRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/** Pending insured items, one YAML file a player: data/&lt;uuid&gt;.yml under the data folder. */
public class InsuredItemStorage {

    private final BeehiveInsurance plugin;
    private final File dataFolder;

    public InsuredItemStorage(BeehiveInsurance plugin) {
        this.plugin = plugin;
        this.dataFolder = new File(plugin.getDataFolder(), "data");
    }

    private File getFile(UUID playerUuid) {
        return new File(dataFolder, playerUuid + ".yml");
    }

    /** Adds the records to what is still pending for the player. */
    public void saveItems(UUID playerUuid, List<InsuredItemRecord> records) {
        File file = getFile(playerUuid);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // An absent file or key gives an empty list, so a first death starts it, and records from
        // an earlier death stay ahead of new ones.
        List<Map<?, ?>> items = yaml.getMapList("items");
        for (InsuredItemRecord record : records) {
            // Map.of throws on a null value, so every record needs a world and data.
            items.add(Map.of("slot", record.getSlot(), "world", record.getWorld(),
                    "x", record.getX(), "y", record.getY(), "z", record.getZ(), "data", record.getData()));
        }
        yaml.set("items", items);
        try {
            yaml.save(file);
        } catch (IOException e) {
            // A failed save is only logged; the method returns normally and the records are not on
            // disk.
            plugin.getLogger().warning("Failed to save insured items for " + playerUuid + ": " + e.getMessage());
        }
    }

    public boolean hasItems(UUID playerUuid) {
        // Pending is judged by the file alone, so only deleteFile clears it; a file with an empty
        // list still counts.
        return getFile(playerUuid).exists();
    }

    public List<InsuredItemRecord> loadItems(UUID playerUuid) {
        List<InsuredItemRecord> records = new ArrayList<>();
        for (Map<?, ?> item : YamlConfiguration.loadConfiguration(getFile(playerUuid)).getMapList("items")) {
            // YAML gives back numbers whose exact type it picks itself, so they are widened
            // through Number, not cast.
            records.add(new InsuredItemRecord(((Number) item.get("slot")).intValue(), (String) item.get("world"),
                    ((Number) item.get("x")).doubleValue(), ((Number) item.get("y")).doubleValue(),
                    ((Number) item.get("z")).doubleValue(), (String) item.get("data")));
        }
        return records;
    }

    public void deleteFile(UUID playerUuid) {
        // The result of delete is ignored, so a missing file is no error.
        getFile(playerUuid).delete();
    }

    public static String serialize(ItemStack item) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so its buffered data reaches the bytes.
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(item);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack deserialize(String data) throws IOException, ClassNotFoundException {
        // Text that is not Base64 throws IllegalArgumentException here, outside the declared
        // exceptions.
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return (ItemStack) in.readObject();
        }
    }
}
