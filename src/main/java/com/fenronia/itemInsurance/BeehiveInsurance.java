/*
 * Wires the plugin together when the server enables it. The config and language are loaded first,
 * then the book builder and lore service are built on them, and then the listeners and the
 * insurance command get the shared instances they need. Each component is created once here and
 * shared, so a later reload through the same managers reaches every holder. The getters return
 * those same instances, and they return null until onEnable has run.
 */
package com.fenronia.itemInsurance;

import com.fenronia.itemInsurance.command.InsuranceCommand;
import com.fenronia.itemInsurance.config.BooksConfig;
import com.fenronia.itemInsurance.config.ConfigManager;
import com.fenronia.itemInsurance.lang.LangManager;
import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import com.fenronia.itemInsurance.listener.AnvilListener;
import com.fenronia.itemInsurance.listener.DeathListener;
import com.fenronia.itemInsurance.listener.ItemHeldListener;
import com.fenronia.itemInsurance.listener.RespawnListener;
import com.fenronia.itemInsurance.pdc.PdcKey;
import com.fenronia.itemInsurance.service.LoreService;
import com.fenronia.itemInsurance.storage.InsuredItemStorage;

import org.bukkit.plugin.java.JavaPlugin;

public final class BeehiveInsurance extends JavaPlugin {

    private ConfigManager configManager;
    private BooksConfig booksConfig;
    private LangManager langManager;
    private LoreService loreService;
    private InsuredItemStorage insuredItemStorage;
    /**
     * Kept as a field, unlike the other listeners, because the command hands confirm, deny and
     * claim to this exact instance and getRespawnListener exposes it.
     */
    private RespawnListener respawnListener;

    @Override
    public void onEnable() {
        // Called before any other component is built, so PdcKey is set up before the command and
        // listeners that use its keys exist.
        PdcKey.init(this);

        configManager = new ConfigManager(this);
        // The config has to be loaded before the language manager, because the language code read
        // here is what gets passed to langManager.load.
        configManager.load();

        langManager = new LangManager(this);
        langManager.load(configManager.getLanguage());

        booksConfig = new BooksConfig(configManager, langManager);
        loreService = new LoreService(langManager);

        insuredItemStorage = new InsuredItemStorage(this);

        ItemHeldListener itemHeldListener = new ItemHeldListener(loreService);
        getServer().getPluginManager().registerEvents(itemHeldListener, this);

        AnvilListener anvilListener = new AnvilListener(this, configManager, booksConfig, langManager, loreService);
        getServer().getPluginManager().registerEvents(anvilListener, this);

        DeathListener deathListener = new DeathListener(this, insuredItemStorage, langManager);
        getServer().getPluginManager().registerEvents(deathListener, this);

        respawnListener = new RespawnListener(this, insuredItemStorage, langManager, configManager, loreService);
        getServer().getPluginManager().registerEvents(respawnListener, this);

        // The command gets the same respawnListener that is registered for events, so its
        // pending-item checks see the state that listener holds.
        InsuranceCommand insuranceCmd = new InsuranceCommand(this, booksConfig, langManager, loreService, respawnListener);
        getCommand("insurance").setExecutor(insuranceCmd);
        getCommand("insurance").setTabCompleter(insuranceCmd);

        int pluginId = 30297;
        Metrics metrics = new Metrics(this, pluginId);
        metrics.addCustomChart(new SimplePie("chart_id", () -> "BeehiveInsuranceLite"));

        getLogger().info("BeehiveInsurance plugin enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("BeehiveInsurance plugin disabled.");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public BooksConfig getBooksConfig() {
        return booksConfig;
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public LoreService getLoreService() {
        return loreService;
    }

    public InsuredItemStorage getInsuredItemStorage() {
        return insuredItemStorage;
    }

    public RespawnListener getRespawnListener() {
        return respawnListener;
    }
}
