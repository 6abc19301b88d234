/*
 * Plugin entry point that wires the machine parts together and holds their shared instances.
 * onEnable creates data files, the machine key, the managers, the command and the listeners, and
 * only then starts the engine. Other classes reach these through the static inst() and the
 * accessors.
 */
package com.zenleto.kastbrewing;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class KastAutoBrewingPlugin extends JavaPlugin {
    private static KastAutoBrewingPlugin instance;
    private NamespacedKey machineKey;

    private MachineManager machineManager;
    private RecipeManager recipeManager;
    private UIs uis;
    private BrewerEngine engine;

    public static KastAutoBrewingPlugin inst() { return instance; }

    public NamespacedKey keyMachine(){ return machineKey; }
    public MachineManager machines(){ return machineManager; }
    public UIs uis(){ return uis; }
    public BrewerEngine engine(){ return engine; }

    @Override
    public void onEnable(){
        // Set before anything else, so inst() returns this plugin to every class built below.
        instance = this;
        saveDefaultConfig();
        saveResource("messages.yml", false);
        ensureDataFiles();

        // The key must exist before the listeners are registered, because HopperListener and
        // ItemFactory read it through keyMachine.
        machineKey = new NamespacedKey(this, "auto_brewer");

        this.recipeManager = new RecipeManager(this);
        this.machineManager = new MachineManager(this);
        this.uis = new UIs(this);
        this.engine = new BrewerEngine(this);

        getCommand("ktbrewing").setExecutor(new KTBrewingCommand(this));
        getCommand("ktbrewing").setTabCompleter(new KTBrewingCommand(this));

        Bukkit.getPluginManager().registerEvents(uis, this);
        Bukkit.getPluginManager().registerEvents(machineManager, this);
        Bukkit.getPluginManager().registerEvents(new HopperListener(this), this);
        Bukkit.getPluginManager().registerEvents(new CraftingListener(this), this);

        recipeManager.registerCraftRecipe();

        engine.start();
        getLogger().info("KastAutoBrewing enabled");
    }

    @Override
    public void onDisable(){
        HandlerList.unregisterAll(this);
        // The engine is stopped before saveAll, so no scheduled pass changes machine state after
        // it has been saved.
        engine.stop();
        machineManager.saveAll();
        getLogger().info("KastAutoBrewing disabled");
    }

    private void ensureDataFiles(){
        File f = new File(getDataFolder(), "machines.yml");
        // On first start this creates an empty machines.yml, and the data folder if needed; a
        // failed write is ignored.
        if(!f.exists()){
            try{ getDataFolder().mkdirs(); new YamlConfiguration().save(f); }catch(IOException ignored){}
        }
    }
}
