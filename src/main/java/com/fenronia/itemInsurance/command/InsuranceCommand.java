/*
 * Handles the /insurance command and its tab completion. The first argument picks the branch.
 * "admin" goes to a separate path guarded by the admin permission, while confirm, deny and claim
 * need the use permission and a player sender. Those three are passed to the shared
 * RespawnListener once it reports pending items for the player. Admin subcommands change the item
 * in the sender's main hand, give out a book, or reload the config and language. Every path
 * returns true, so the server never prints the command's own usage text.
 */
package com.fenronia.itemInsurance.command;

import com.fenronia.itemInsurance.BeehiveInsurance;
import com.fenronia.itemInsurance.config.BooksConfig;
import com.fenronia.itemInsurance.lang.LangManager;
import com.fenronia.itemInsurance.listener.RespawnListener;
import com.fenronia.itemInsurance.pdc.PdcKey;
import com.fenronia.itemInsurance.service.LoreService;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.StringUtil;

public class InsuranceCommand implements CommandExecutor, TabCompleter {

    /**
     * Only claim is suggested to players; confirm and deny are still accepted by onCommand but
     * never offered in tab completion.
     */
    private static final List<String> PLAYER_SUBS = List.of("claim");
    private static final List<String> ADMIN_SUBS = List.of("addinsurance", "removeinsurance", "giveinsurancebook", "reload");

    private final BeehiveInsurance plugin;
    private final BooksConfig booksConfig;
    private final LangManager langManager;
    private final LoreService loreService;
    private final RespawnListener respawnListener;

    public InsuranceCommand(BeehiveInsurance plugin, BooksConfig booksConfig, LangManager langManager, LoreService loreService, RespawnListener respawnListener) {
        this.plugin = plugin;
        this.booksConfig = booksConfig;
        this.langManager = langManager;
        this.loreService = loreService;
        this.respawnListener = respawnListener;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(langManager.get("command.usage"));
            return true;
        }

        // Lower-cased so that CLAIM or Claim match the same switch case.
        String sub = args[0].toLowerCase();

        // The admin branch is taken before the use-permission check, so a sender with only the
        // admin permission can still run admin subcommands.
        if (sub.equals("admin")) {
            return handleAdminBranch(sender, args);
        }

        if (!sender.hasPermission("beehivebooks.use")) {
            sender.sendMessage(langManager.get("command.no-permission"));
            return true;
        }

        // Pattern binding gives the handlers a Player; console senders stop here for confirm, deny
        // and claim.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(langManager.get("command.player-only"));
            return true;
        }

        return switch (sub) {
            case "confirm" -> {
                handleConfirm(player);
                yield true;
            }
            case "deny" -> {
                handleDeny(player);
                yield true;
            }
            case "claim" -> {
                handleClaim(player);
                yield true;
            }
            default -> {
                sender.sendMessage(langManager.get("command.usage"));
                yield true;
            }
        };
    }

    private boolean handleAdminBranch(CommandSender sender, String[] args) {
        if (!sender.hasPermission("beehivebooks.admin")) {
            sender.sendMessage(langManager.get("command.no-permission"));
            return true;
        }

        // args[0] is admin, so args[1] holds the subcommand; a bare /insurance admin shows the
        // admin usage.
        if (args.length < 2) {
            sender.sendMessage(langManager.get("command.admin-usage"));
            return true;
        }

        // This check comes before the switch, so reload is also refused from the console even
        // though handleReload accepts any sender.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(langManager.get("command.player-only"));
            return true;
        }

        return switch (args[1].toLowerCase()) {
            case "addinsurance" -> {
                handleAddInsurance(player);
                yield true;
            }
            case "removeinsurance" -> {
                handleRemoveInsurance(player);
                yield true;
            }
            case "giveinsurancebook" -> {
                handleGiveBook(player);
                yield true;
            }
            case "reload" -> {
                handleReload(sender);
                yield true;
            }
            default -> {
                sender.sendMessage(langManager.get("command.admin-usage"));
                yield true;
            }
        };
    }

    /**
     * handleConfirm and handleDeny reply with respawn.no-items when nothing is pending, while
     * handleClaim uses command.no-pending for the same case.
     */
    private void handleConfirm(Player player) {
        if (!respawnListener.hasPendingItems(player.getUniqueId())) {
            player.sendMessage(langManager.get("respawn.no-items"));
            return;
        }
        respawnListener.handleConfirm(player);
    }

    private void handleDeny(Player player) {
        if (!respawnListener.hasPendingItems(player.getUniqueId())) {
            player.sendMessage(langManager.get("respawn.no-items"));
            return;
        }
        respawnListener.handleDeny(player);
    }

    private void handleClaim(Player player) {
        if (!respawnListener.hasPendingItems(player.getUniqueId())) {
            player.sendMessage(langManager.get("command.no-pending"));
            return;
        }
        respawnListener.showClaimPromptIfNeeded(player, false);
    }

    private void handleAddInsurance(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        // The air check comes first because an empty hand has no item meta to read.
        if (item.getType().isAir()) {
            player.sendMessage(langManager.get("command.nothing-in-hand"));
            return;
        }
        if (PdcKey.isInsured(item.getItemMeta().getPersistentDataContainer())) {
            player.sendMessage(langManager.get("command.already-insured"));
            return;
        }
        // getItemMeta returns a copy, so the flag reaches the item only once setItemMeta writes it
        // back. syncLore then runs on the updated item so its lore matches the new flag.
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(PdcKey.getInsuredKey(), PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        loreService.syncLore(item);
        player.sendMessage(langManager.get("command.insurance-added"));
    }

    private void handleRemoveInsurance(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            player.sendMessage(langManager.get("command.nothing-in-hand"));
            return;
        }
        if (!PdcKey.isInsured(item.getItemMeta().getPersistentDataContainer())) {
            player.sendMessage(langManager.get("command.not-insured"));
            return;
        }
        ItemMeta meta = item.getItemMeta();
        // Removing the key is what makes isInsured false again; the lore is then resynced in the
        // same way as when adding.
        meta.getPersistentDataContainer().remove(PdcKey.getInsuredKey());
        item.setItemMeta(meta);
        loreService.syncLore(item);
        player.sendMessage(langManager.get("command.insurance-removed"));
    }

    private void handleGiveBook(Player player) {
        // A new book is built on each call, so the current config values for model data and xp
        // cost are used.
        player.getInventory().addItem(booksConfig.getInsuranceBook());
        player.sendMessage(langManager.get("command.book-given"));
    }

    private void handleReload(CommandSender sender) {
        // Reloads both managers in place. Every component holds these same instances, so new
        // values such as the language or the allowed items apply without registering anything
        // again. The message below already comes from the reloaded language.
        plugin.getConfigManager().load();
        plugin.getLangManager().load(plugin.getConfigManager().getLanguage());
        sender.sendMessage(langManager.get("command.reloaded"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            List<String> options = new ArrayList<>();
            if (sender.hasPermission("beehivebooks.use")) {
                options.addAll(PLAYER_SUBS);
            }
            if (sender.hasPermission("beehivebooks.admin")) {
                options.add("admin");
            }
            // copyPartialMatches keeps the options that start with the typed text, ignoring case.
            // For example, "a" gives admin and "c" gives claim.
            return StringUtil.copyPartialMatches(args[0], options, new ArrayList<>());
        }

        // Second-level suggestions appear only after the literal admin and only for senders with
        // the admin permission.
        if (args.length == 2 && args[0].equalsIgnoreCase("admin") && sender.hasPermission("beehivebooks.admin")) {
            return StringUtil.copyPartialMatches(args[1], ADMIN_SUBS, new ArrayList<>());
        }

        // An empty list, unlike null, stops the server from falling back to suggesting player
        // names.
        return List.of();
    }
}
