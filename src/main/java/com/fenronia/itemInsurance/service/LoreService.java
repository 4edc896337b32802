package com.fenronia.itemInsurance.service;

import com.fenronia.itemInsurance.lang.LangManager;
import com.fenronia.itemInsurance.pdc.PdcKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class LoreService {

    /**
     * Lore is compared as ampersand legacy strings, so theme lines from LangManager must use the
     * same format to match exactly.
     */
    static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacyAmpersand();

    private final LangManager langManager;

    public LoreService(LangManager langManager) {
        this.langManager = langManager;
    }

    /**
     * Synchronizes the plugin-managed lore lines (insurance + owner signatures) on the given item
     * stack, then writes the updated meta back.
     */
    public void syncLore(ItemStack item) {
        // Air and items without meta have no lore or PDC, so they are returned untouched.
        if (item == null || item.getType().isAir()) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        boolean isInsured = PdcKey.isInsured(pdc);
        UUID signerUUID = PdcKey.getSignerUUID(pdc);

        // Convert current lore to a mutable list of strings (legacy amp format).
        List<String> existing = new ArrayList<>();
        List<Component> currentLore = meta.lore();
        if (currentLore != null) {
            for (Component c : currentLore) {
                existing.add(LEGACY.serialize(c));
            }
        }

        // Read the insured line and owner template previously written into PDC (may be null on fresh items).
        String storedInsuredLore = pdc.get(PdcKey.getLoreInsuredKey(), PersistentDataType.STRING);
        String storedOwnerTemplate = pdc.get(PdcKey.getLoreOwnerKey(), PersistentDataType.STRING);

        // Current theme lines.
        String currentInsuredLore = langManager.getRaw("lore.insured-line");
        String currentOwnerTemplate = langManager.getRaw("lore.owner-line");

        // Stays null when the signer's name is unknown, which strips the owner line and drops the
        // stored template below even though the signature key remains.
        String signLore = null;
        if (signerUUID != null) {
            String playerName = Bukkit.getOfflinePlayer(signerUUID).getName();
            if (playerName != null) {
                signLore = currentOwnerTemplate.replace("{player}", playerName);
            }
        }

        // Both the stored and the current theme strings are passed so lines written under an older
        // theme are still found and removed.
        List<String> result = buildLore(
                existing,
                isInsured ? currentInsuredLore : null,
                signLore,
                storedInsuredLore,
                storedOwnerTemplate,
                currentOwnerTemplate);

        // Written after building so the next sync can strip exactly the strings applied now.
        if (isInsured) {
            pdc.set(PdcKey.getLoreInsuredKey(), PersistentDataType.STRING, currentInsuredLore);
        } else {
            pdc.remove(PdcKey.getLoreInsuredKey());
        }
        if (signLore != null) {
            pdc.set(PdcKey.getLoreOwnerKey(), PersistentDataType.STRING, currentOwnerTemplate);
        } else {
            pdc.remove(PdcKey.getLoreOwnerKey());
        }

        // Convert back to Component list and apply.
        List<Component> newLore = new ArrayList<>();
        for (String s : result) {
            // Empty strings are the blank separators; they become empty components instead of
            // going through the deserializer.
            newLore.add(s.isEmpty() ? Component.empty() : LEGACY.deserialize(s));
        }
        meta.lore(newLore);
        // getItemMeta hands out a copy, so the changes take effect only once it is set back.
        item.setItemMeta(meta);
    }

    // -------------------------------------------------------------------------
    // Pure helpers (no Bukkit dependency)
    // -------------------------------------------------------------------------

    /**
     * Pure lore-building logic: given the current lore list and desired state, returns the new
     * lore list with plugin lines placed in canonical order (content → sign → insurance).
     *
     * <p>Insurance lines are removed by exact match against the stored and current strings;
     * signature lines are removed when they contain the owner template text without the
     * {@code {player}} placeholder.
     *
     * @param existing             current lore lines (any strings, legacy-colour format)
     * @param insuredLore          the raw theme insured-line, or {@code null} to strip
     * @param signLore             the fully-resolved owner-line, or {@code null} to strip
     * @param storedInsuredLore    the exact insured-line string previously written to PDC,
     *                             or {@code null} if not yet written
     * @param storedOwnerTemplate  the owner-line <em>template</em> string (with {@code {player}}
     *                             placeholder) previously written to PDC, or {@code null}
     * @param currentOwnerTemplate the current theme owner-line template;
     *                             may differ from {@code storedOwnerTemplate} after a theme change
     * @return the new lore list with correct spacing and canonical plugin-line order
     */
    public static List<String> buildLore(List<String> existing,
                                          String insuredLore,
                                          String signLore,
                                          String storedInsuredLore,
                                          String storedOwnerTemplate,
                                          String currentOwnerTemplate) {

        // Matching against insuredLore too removes a copy already present, so re-adding it below
        // never duplicates the line.
        List<String> stripped = stripSpecialLines(existing, storedInsuredLore,
                insuredLore,
                storedOwnerTemplate, currentOwnerTemplate);
        // Trailing blanks left by stripping would otherwise pile up before the re-added lines.
        List<String> base = compact(stripped);

        List<String> result = new ArrayList<>(base);

        if (signLore != null) {
            // The signature line follows the content directly, with no separator.
            result.add(signLore);
        }

        if (insuredLore != null) {
            // The separator goes only between lines. Example: existing ["A"], sign "S", insured
            // "I" gives ["A", "S", "", "I"]; with no other lines, just ["I"].
            if (!result.isEmpty()) result.add("");
            result.add(insuredLore);
        }

        return result;
    }

    /**
     * Removes plugin-managed lines from a lore list:
     * <ol>
     *   <li>Insurance lines (exact match with the stored or current string), together with a
     *       blank separator directly above them.</li>
     *   <li>Signature lines (containing the stored or current owner template without
     *       {@code {player}}).</li>
     * </ol>
     *
     * @param lore                 current lore lines
     * @param storedInsuredLore    the exact insured-line string previously written to PDC,
     *                             or null if unknown / never written
     * @param currentInsuredLore   the current insured line, or null
     * @param storedOwnerTemplate  the owner-line template previously written to PDC,
     *                             or null if unknown / never written
     * @param currentOwnerTemplate the current theme owner-line template
     */
    static List<String> stripSpecialLines(List<String> lore,
                                           String storedInsuredLore, String currentInsuredLore,
                                           String storedOwnerTemplate, String currentOwnerTemplate) {
        // Derive the static text around {player} from both templates.
        String prefixStored = ownerPrefix(storedOwnerTemplate);
        String prefixCurrent = ownerPrefix(currentOwnerTemplate);

        List<String> result = new ArrayList<>();
        for (String line : lore) {
            if (isInsuranceLine(line, storedInsuredLore, currentInsuredLore)) {
                // Also drop the blank separator that was inserted above the insurance line.
                if (!result.isEmpty() && result.get(result.size() - 1).isEmpty()) {
                    result.remove(result.size() - 1);
                }
                continue;
            }
            // Checked after the insurance test, so a line equal to an insurance string counts as
            // insurance even if it also contains an owner prefix.
            if (isSignatureLine(line, prefixStored, prefixCurrent)) {
                continue;
            }
            result.add(line);
        }
        return result;
    }

    /**
     * Removes trailing empty-string entries from a lore list.
     * Used to clean up after line removal.
     */
    static List<String> compact(List<String> lore) {
        List<String> result = new ArrayList<>(lore);
        // Only trailing blanks are removed; leading and inner blank lines from the item's own
        // content are kept.
        while (!result.isEmpty() && result.get(result.size() - 1).isEmpty()) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    private static boolean isInsuranceLine(String line,
                                            String stored, String current) {
        return (stored != null && line.equals(stored))
                || (current != null && line.equals(current));
    }

    /**
     * An empty prefix is ignored here, since contains("") would match every line.
     */
    private static boolean isSignatureLine(String line,
                                            String prefixStored, String prefixCurrent) {
        // Any line containing the owner template text (without {player}) counts as a signature line.
        return (prefixStored != null && !prefixStored.isEmpty() && line.contains(prefixStored))
                || (prefixCurrent != null && !prefixCurrent.isEmpty() && line.contains(prefixCurrent));
    }

    /** Returns the lore template with every {@code {player}} placeholder removed, or null if empty. */
    private static String ownerPrefix(String template) {
        // A template made only of {player} yields an empty string, not null, so callers must still
        // check for empty.
        if (template == null || template.isEmpty()) return null;
        return template.replace("{player}", "");
    }
}
