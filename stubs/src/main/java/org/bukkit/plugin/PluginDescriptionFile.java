// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says (not Paper's code).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream in) {
        this.yml = new Yaml().load(in);
    }

    public String getName() { return (String) yml.get("name"); }
    public String getMain() { return (String) yml.get("main"); }
    /**
     * A missing version gives "null" here; Bukkit rejects a plugin.yml without one.
     */
    public String getVersion() { return String.valueOf(yml.get("version")); }

    public Map<?, ?> getCommands() {
        return yml.get("commands") instanceof Map<?, ?> commands ? commands : Map.of();
    }

    /** The declared default of a permission as text, "op" when declared without one, null when undeclared. */
    public String getPermissionDefault(String permission) {
        if (!(yml.get("permissions") instanceof Map<?, ?> permissions)) return null;
        if (!(permissions.get(permission) instanceof Map<?, ?> declared)) return null;
        return declared.get("default") == null ? "op" : String.valueOf(declared.get("default"));
    }
}
