package com.zenleto.kastbrewing;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs the plug-in in the stand-in server, loaded from its plugin.yml as a server loads it.
 */
abstract class ServerTest {
    @TempDir Path dir;
    Server server;
    World world;
    Player player;
    KastAutoBrewingPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir.toFile());
        world = server.createWorld("world");
        plugin = (KastAutoBrewingPlugin) server.loadPlugin(new File("target/classes"));
        player = server.addPlayer("Steve");
    }

    @AfterEach
    void stop() { server.stop(); }

    /** Stops the server and starts a new one on the same folder. */
    void restart() throws Exception {
        stop();
        start();
    }

    /** Changes config.yml in the data folder; the server is restarted so the plug-in reads it. */
    void configure(String path, Object value) throws Exception {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(data("config.yml"));
        cfg.set(path, value);
        cfg.save(data("config.yml"));
        restart();
    }

    File data(String name) { return new File(plugin.getDataFolder(), name); }

    void seconds(int n) { server.tick(20 * n); }

    MachineState placeMachine(Block b) {
        player.getInventory().setItemInMainHand(ItemFactory.createMachineItem());
        player.placeBlock(b);
        return plugin.machines().getAt(b);
    }

    static ItemStack potion(PotionType type) {
        ItemStack it = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) it.getItemMeta();
        meta.setBasePotionData(new PotionData(type, false, false));
        it.setItemMeta(meta);
        return it;
    }

    static PotionData baseOf(ItemStack potion) { return ((PotionMeta) potion.getItemMeta()).getBasePotionData(); }
}
