// The stand-in server's console (not Paper's code): enables the plug-in jar given as the argument, lets Steve join
// world "world" at 0 64 0, then runs one verb a line from standard input (see the README) until end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        server.loadPlugin(loader).setEnabled(true);
        Player player = server.join("Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                run(server, player, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
        System.exit(0);
    }

    private static void run(Server server, Player player, String line) {
        String[] word = line.split(" +");
        String rest = line.substring(word[0].length()).trim();
        switch (word[0]) {
            case "console" -> server.dispatchCommand(server.getConsoleSender(), rest);
            case "tab" -> System.out.println("completions: " + String.join(", ",
                    server.tabComplete(player, line.substring(line.indexOf(' ') + 1).replaceFirst("^/", ""))));
            case "op", "deop" -> player.setOp(word[0].equals("op"));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(word[1].toUpperCase()),
                    word.length > 2 ? Integer.parseInt(word[2]) : 1));
            case "inv" -> {
                // Slots 0 to 40 cover the player inventory: 0 to 35 storage, 36 to 39 armour, 40
                // the off hand.
                for (int slot = 0; slot < 41; slot++) {
                    ItemStack item = player.getInventory().getItem(slot);
                    if (item != null) System.out.println("slot " + slot + ": " + item);
                }
                System.out.println("held slot " + player.getInventory().getHeldItemSlot() + ", level " + player.getLevel());
            }
            case "xp" -> player.setLevel(Integer.parseInt(word[1]));
            case "select" -> player.selectSlot(Integer.parseInt(word[1]));
            case "anvil" -> {
                AnvilView view = player.openAnvil(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
                ItemStack result = view.getTopInventory().getItem(2);
                System.out.println("anvil result: " + (result == null ? "none" : result) + ", repair cost " + view.getRepairCost());
            }
            case "take" -> player.takeAnvilResult();
            case "move" -> player.moveItem(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
            case "tp" -> player.teleport(new Location(player.getWorld(),
                    Double.parseDouble(word[1]), Double.parseDouble(word[2]), Double.parseDouble(word[3])));
            case "die" -> player.die(rest.equals("keepInventory"));
            case "respawn" -> player.respawn();
            // wait takes seconds at 20 ticks each, so "wait 1.5" advances 30 ticks.
            case "wait" -> server.advance(Math.round(Double.parseDouble(word[1]) * 20));
            case "ground" -> server.getWorlds().forEach(world -> world.getDroppedItems()
                    .forEach(drop -> System.out.println("ground at " + drop.getKey() + ": " + drop.getValue())));
            default -> {
                if (line.startsWith("/")) player.performCommand(line.substring(1));
                else System.out.println("unknown verb: " + word[0]);
            }
        }
    }
}
