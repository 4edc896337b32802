package com.fenronia.itemInsurance.pdc;

import com.fenronia.itemInsurance.BeehiveInsurance;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Centralized PersistentDataContainer helpers for insurance metadata.
 *
 * <p>Naming conventions:
 * <ul>
 *   <li>{@code signed_<UUID>} – item signed by a player (the key holds the UUID)</li>
 *   <li>{@code insured: 1} – item currently covered by insurance</li>
 * </ul>
 *
 * <p>The plugin's lore strings are stored in the PDC for later removal and re-application:
 * <ul>
 *   <li>{@code LORE_INSURED_KEY} – insurance lore line as shown in lore</li>
 *   <li>{@code LORE_OWNER_KEY} – owner-line template (with the {@code {player}} placeholder)</li>
 * </ul>
 */
public final class PdcKey {

    public static final String INSURED_KEY = "insured";
    public static final String SIGNED_PREFIX = "signed_";
    public static final String LORE_INSURED_KEY = "lore_insured";
    public static final String LORE_OWNER_KEY = "lore_owner";

    private static NamespacedKey insuredKey;
    private static NamespacedKey loreInsuredKey;
    private static NamespacedKey loreOwnerKey;

    private PdcKey() {}

    /**
     * Must run before any getter or lookup in this class; until then the keys and the namespace
     * are null.
     */
    public static void init(BeehiveInsurance plugin) {
        // The lower-cased name matches the namespace that NamespacedKey(plugin, ...) assigns,
        // which getSignerUUID and getSignedKey compare against.
        pluginNamespace = plugin.getName().toLowerCase(Locale.ENGLISH);
        insuredKey = new NamespacedKey(plugin, INSURED_KEY);
        loreInsuredKey = new NamespacedKey(plugin, LORE_INSURED_KEY);
        loreOwnerKey = new NamespacedKey(plugin, LORE_OWNER_KEY);
    }

    public static NamespacedKey getInsuredKey() { return insuredKey; }
    public static NamespacedKey getLoreInsuredKey() { return loreInsuredKey; }
    public static NamespacedKey getLoreOwnerKey() { return loreOwnerKey; }

    /**
     * Returns the NamespacedKey for a specific player's signature.
     * The key holds the UUID: "signed_<UUID>".
     */
    public static NamespacedKey getSignedKey(UUID playerUuid, BeehiveInsurance plugin) {
        // Example: "signed_" plus the 36-character lowercase hyphenated UUID gives a 43-character
        // key, which is valid because UUID text uses only hex digits and hyphens.
        return new NamespacedKey(plugin, SIGNED_PREFIX + playerUuid.toString());
    }

    public static boolean isInsured(PersistentDataContainer pdc) {
        // Only a stored byte of exactly 1 counts; a missing key or any other byte value means not
        // insured.
        return pdc.has(insuredKey, PersistentDataType.BYTE)
                && pdc.get(insuredKey, PersistentDataType.BYTE) == 1;
    }

    /** Plugin namespace derived from BeehiveInsurance.getName() in lower case; set in {@link #init}. */
    private static String pluginNamespace;

    /**
     * Finds the signer UUID from PDC.
     * Reconstructs the UUID directly from the first valid signature key name.
     * Returns null if not signed.
     */
    public static UUID getSignerUUID(PersistentDataContainer pdc) {
        // Skips keys from other namespaces and suffixes that do not parse as a UUID; with several
        // signature keys, the one returned follows getKeys order.
        for (NamespacedKey key : pdc.getKeys()) {
            // Use the plugin's own namespace (derived from getName()).
            if (key.getNamespace().equals(pluginNamespace)
                    && key.getKey().startsWith(SIGNED_PREFIX)) {
                String uuidStr = key.getKey().substring(SIGNED_PREFIX.length());
                try {
                    return UUID.fromString(uuidStr);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the first signature NamespacedKey found in the PDC, or null if not signed.
     */
    public static NamespacedKey getSignedKey(PersistentDataContainer pdc) {
        // Unlike getSignerUUID, this does not parse the suffix, so it can return a key for which
        // isSigned is false.
        for (NamespacedKey key : pdc.getKeys()) {
            if (key.getNamespace().equals(pluginNamespace)
                    && key.getKey().startsWith(SIGNED_PREFIX)) {
                return key;
            }
        }
        return null;
    }

    public static boolean isSigned(PersistentDataContainer pdc) {
        // Signed means a signature key with a parsable UUID exists, not merely a key carrying the
        // prefix.
        return getSignerUUID(pdc) != null;
    }
}
