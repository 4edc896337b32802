// Stand-in for Bukkit's NamespacedKey (not Paper's code).
package org.bukkit;

import java.io.Serializable;
import java.util.Locale;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, which rejects invalid characters in a namespace or key, this stub accepts any
 * strings.
 */
public record NamespacedKey(String namespace, String key) implements Serializable {
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public String getNamespace() { return namespace; }
    public String getKey() { return key; }

    @Override
    public String toString() { return namespace + ":" + key; }
}
