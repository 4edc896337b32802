// Stand-in for the Paper server (not Paper's code): loads a plug-in through its plugin.yml and holds the
// worlds, the players, the commands, the listeners and a tick scheduler that runs only when ticks are advanced.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements BukkitScheduler {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /**
     * One world named world is fixed here, whereas a real server loads its worlds from disk.
     */
    private final List<World> worlds = List.of(new World("world"));
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final CommandSender consoleSender = new CommandSender("CONSOLE", true);
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        description.getCommands().keySet().forEach(name -> commands.put(String.valueOf(name), new PluginCommand()));
        plugins.add(plugin);
        return plugin;
    }

    public void stop() {
        plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    public Player join(String name) {
        Player player = new Player(this, name, worlds.get(0).getSpawnLocation());
        onlinePlayers.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * The executor is called straight away: unlike Bukkit, no aliases or plugin-prefixed names are
     * resolved, and no permission set for the command in plugin.yml is tested first.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || words.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The default of a permission from the plug-ins' plugin.yml ("true", "false", "op", "not op"); undeclared is op. */
    public String permissionDefault(String permission) {
        for (JavaPlugin plugin : plugins) {
            String declared = plugin.getDescription().getPermissionDefault(permission);
            if (declared != null) return declared;
        }
        return "op";
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public PluginManager getPluginManager() { return pluginManager; }
    public CommandSender getConsoleSender() { return consoleSender; }
    public List<World> getWorlds() { return worlds; }
    public Collection<? extends Player> getOnlinePlayers() { return onlinePlayers; }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Only online players are searched; Bukkit also finds players who have played before. For an
     * unknown id, both give back a player whose name is null.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return onlinePlayers.stream().filter(player -> player.getUniqueId().equals(id)).findFirst()
                .<OfflinePlayer>map(player -> player).orElse(() -> null);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(task, currentTick + Math.max(1, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    /** Advances the given number of ticks (20 a second), running each task when it falls due. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            List<Task> due;
            synchronized (this) {
                currentTick++;
                due = tasks.stream().filter(task -> task.dueTick <= currentTick).toList();
                tasks.removeAll(due);
            }
            due.stream().filter(task -> !task.cancelled).forEach(task -> task.task.run());
        }
    }

    private static final class Task implements BukkitTask {
        private final Runnable task;
        private final long dueTick;
        private boolean cancelled;

        private Task(Runnable task, long dueTick) {
            this.task = task;
            this.dueTick = dueTick;
        }

        @Override
        public void cancel() { cancelled = true; }
    }
}
