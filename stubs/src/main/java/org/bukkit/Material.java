// Stand-in for Bukkit's Material: only the materials the config, the console and the tests name (not Paper's code).
package org.bukkit;

public enum Material {
    AIR, DIRT, WRITTEN_BOOK, DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_HELMET, DIAMOND_CHESTPLATE,
    DIAMOND_LEGGINGS, DIAMOND_BOOTS, NETHERITE_SWORD, BOW, SHIELD, TRIDENT, ELYTRA;

    public boolean isAir() { return this == AIR; }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
