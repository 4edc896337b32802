package com.fenronia.itemInsurance.model;

/** One insured item kept from a death: its inventory slot, where the player died and the serialized stack. */
public class InsuredItemRecord {

    private final int slot;
    /**
     * The world is kept as a name, not a World, so the record can be written to YAML.
     */
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    /**
     * data is the Base64 text from InsuredItemStorage.serialize.
     */
    private final String data;

    public InsuredItemRecord(int slot, String world, double x, double y, double z, String data) {
        this.slot = slot;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.data = data;
    }

    public int getSlot() {
        return slot;
    }

    public String getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getData() {
        return data;
    }
}
