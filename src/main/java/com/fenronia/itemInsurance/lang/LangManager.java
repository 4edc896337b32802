/*
 * Loads one language's YAML messages from the plugin's data folder and serves lookups as raw
 * strings, string lists or Adventure components built from ampersand colour codes. load must run
 * before any lookup, because lang stays null until then; calling load again replaces the loaded
 * messages with the newly read file.
 */
package com.fenronia.itemInsurance.lang;

import com.fenronia.itemInsurance.BeehiveInsurance;

import java.io.File;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.YamlConfiguration;

public class LangManager {

    private static final String DEFAULT_LANGUAGE = "ru";
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final BeehiveInsurance plugin;
    private YamlConfiguration lang;

    public LangManager(BeehiveInsurance plugin) {
        this.plugin = plugin;
    }

    /**
     * Copies lang/&lt;language&gt;.yml from the jar into the data folder when it is absent there, then reads it.
     * A language with no file falls back to ru.
     */
    public void load(String language) {
        String path = "lang/" + language + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists()) {
            try {
                plugin.saveResource(path, false);
            } catch (IllegalArgumentException e) {
                // Rethrowing for ru stops the fallback from recursing forever when even the
                // default file is not bundled in the jar.
                if (language.equals(DEFAULT_LANGUAGE)) throw e;
                plugin.getLogger().warning("No language file " + path + ", falling back to " + DEFAULT_LANGUAGE);
                load(DEFAULT_LANGUAGE);
                return;
            }
        }
        lang = YamlConfiguration.loadConfiguration(file);
    }

    public String getRaw(String key) {
        // A missing key returns the key itself, so an untranslated message shows its key instead
        // of null.
        return lang.getString(key, key);
    }

    public Component get(String key) {
        // Ampersand codes become colours, so "&aInsured" gives a green "Insured" component.
        return LEGACY.deserialize(getRaw(key));
    }

    public List<String> getStringList(String key) {
        return lang.getStringList(key);
    }
}
