// Stand-in for Bukkit's YamlConfigurationOptions (not Paper's code).
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final FileConfiguration config;
    String header;

    YamlConfigurationOptions(FileConfiguration config) { this.config = config; }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** With true, every default that is not set is written into the configuration. */
    public YamlConfigurationOptions copyDefaults(boolean copy) {
        // Copies now; Bukkit sets a flag.
        if (copy) config.defaults.forEach((path, value) -> { if (!config.isSet(path)) config.set(path, value); });
        return this;
    }
}
