// Stand-in for Bukkit's ItemMeta (not Paper's code): display name, lore, custom model data and the PDC;
// names and lore are serialized as legacy text.
package org.bukkit.inventory.meta;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Serializable, Cloneable {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private transient Component displayName;
    private transient List<Component> lore;
    private Integer customModelData;
    private PersistentDataContainer container = new PersistentDataContainer();

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }
    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    public void lore(List<Component> lines) { lore = lines == null ? null : new ArrayList<>(lines); }
    public boolean hasCustomModelData() { return customModelData != null; }
    public int getCustomModelData() { return customModelData; }
    public void setCustomModelData(Integer data) { customModelData = data; }
    public PersistentDataContainer getPersistentDataContainer() { return container; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore(lore);
            copy.container = container.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
                && Objects.equals(customModelData, meta.customModelData) && container.equals(meta.container);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, customModelData, container); }

    @Override
    public String toString() {
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        return "name=" + (displayName == null ? "-" : plain.serialize(displayName))
                + " lore=" + (lore == null ? "[]" : lore.stream().map(plain::serialize).toList())
                + " model=" + (customModelData == null ? "-" : customModelData) + " pdc=" + container;
    }

    /**
     * Name and lore are written as legacy section text, which carries only colours and
     * decorations, so click and hover events or fonts in them are lost when read back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(displayName == null ? null : LEGACY.serialize(displayName));
        out.writeObject(lore == null ? null : new ArrayList<>(lore.stream().map(LEGACY::serialize).toList()));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String name = (String) in.readObject();
        List<String> lines = (List<String>) in.readObject();
        displayName = name == null ? null : LEGACY.deserialize(name);
        lore = lines == null ? null : new ArrayList<>(lines.stream().map(LEGACY::deserialize).toList());
    }
}
