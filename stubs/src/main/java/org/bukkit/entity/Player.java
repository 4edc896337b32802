// Stand-in for Bukkit's Player (not Paper's code), with the actions that the console and the tests drive:
// commands, slot selection, the anvil, moving items, teleporting, dying and respawning.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.view.AnvilView;

public class Player extends CommandSender implements HumanEntity, OfflinePlayer {
    private final Server server;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private int level;
    private boolean dead;
    private AnvilView anvilView;

    public Player(Server server, String name, Location spawn) {
        super(name, false);
        this.server = server;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = spawn;
    }

    public UUID getUniqueId() { return uniqueId; }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public boolean isDead() { return dead; }
    public boolean isOnline() { return server.getOnlinePlayers().contains(this); }
    public void sendActionBar(Component message) { receive("(action bar) " + render(message)); }
    public boolean performCommand(String command) { return server.dispatchCommand(this, command); }

    /**
     * Sets the location and always returns true without a PlayerTeleportEvent, whereas Bukkit
     * fires that event and returns false when a listener cancels it.
     */
    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    /**
     * The slot changes whatever listeners do, because the event here has no cancel flag; in
     * Bukkit, cancelling keeps the old slot.
     */
    public void selectSlot(int slot) {
        server.getPluginManager().callEvent(new PlayerItemHeldEvent(this, inventory.getHeldItemSlot(), slot));
        inventory.setHeldItemSlot(slot);
    }

    public void moveItem(int from, int to) {
        ItemStack moved = inventory.getItem(from);
        inventory.setItem(from, inventory.getItem(to));
        inventory.setItem(to, moved);
    }

    /** Moves two inventory slots into a fresh anvil and fires PrepareAnvilEvent; its result goes into slot 2. */
    public AnvilView openAnvil(int first, int second) {
        AnvilInventory anvil = new AnvilInventory();
        anvil.setItem(0, inventory.getItem(first));
        anvil.setItem(1, inventory.getItem(second));
        inventory.setItem(first, null);
        inventory.setItem(second, null);
        anvilView = new AnvilView(this, anvil);
        anvil.setItem(2, server.getPluginManager().callEvent(new PrepareAnvilEvent(anvilView)).getResult());
        return anvilView;
    }

    /** Clicks the anvil's result slot with an empty cursor, then closes the anvil: cursor and inputs come back. */
    public void takeAnvilResult() {
        server.getPluginManager().callEvent(new InventoryClickEvent(anvilView, 2));
        Inventory anvil = anvilView.getTopInventory();
        inventory.addItem(anvilView.getCursor(), anvil.getItem(0), anvil.getItem(1))
                .values().forEach(item -> getWorld().dropItemNaturally(location, item));
        anvilView = null;
    }

    public void die() { die(false); }

    /** Fires PlayerDeathEvent with the whole inventory as drops, empties it and drops what the drops still hold; keepInventory keeps it all. */
    public void die(boolean keepInventory) {
        List<ItemStack> drops = new ArrayList<>(keepInventory ? List.of()
                : Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList());
        dead = true;
        server.getPluginManager().callEvent(new PlayerDeathEvent(this, drops, keepInventory));
        for (int slot = 0; slot < 41 && !keepInventory; slot++) inventory.setItem(slot, null);
        drops.forEach(item -> getWorld().dropItemNaturally(location, item));
    }

    public void respawn() {
        dead = false;
        server.getPluginManager().callEvent(new PlayerRespawnEvent(this));
        // Always moves the player to the first world's spawn, whereas Bukkit uses the respawn
        // location left in PlayerRespawnEvent.
        location = server.getWorlds().get(0).getSpawnLocation();
    }
}
