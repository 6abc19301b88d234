/*
 * Tests starting and stopping the plug-in. On start the data folder gets config.yml, messages.yml
 * and machines.yml, and the command and the autobrewer recipe are registered. On stop, machines
 * are written to machines.yml under world:x:y:z keys. After a restart they come back with their
 * stage contents, timers and output.
 */
package com.zenleto.kastbrewing;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class StartStopTest extends ServerTest {
    @Test
    void startCreatesDataFilesAndStopSavesMachines() {
        for (String f : new String[] { "config.yml", "messages.yml", "machines.yml" }) assertTrue(data(f).isFile(), f);
        assertNotNull(server.getPluginCommand("ktbrewing").getExecutor());
        assertEquals("kastautobrewing:autobrewer", server.getRecipes().get(0).getKey().toString());

        placeMachine(world.getBlockAt(1, 64, 0));
        server.stop();
        // The key joins the world name with the block coordinates, here 1, 64 and 0.
        assertTrue(YamlConfiguration.loadConfiguration(data("machines.yml")).getKeys(false).contains("world:1:64:0"));
    }

    @Test
    void machinesComeBackWithTheirContentsAfterARestart() throws Exception {
        MachineState m = placeMachine(world.getBlockAt(2, 64, 0));
        m.stage2.fuelCharges = 5;
        m.stage2.ingredientCount = 7;
        m.stage2.ingredientType = new ItemStack(Material.SUGAR);
        ItemStack named = Lore.name(potion(PotionType.AWKWARD), "&bМоя");
        m.stage2.bottle[1] = named;
        // A named potion and a slot timer check that item meta and per-slot times survive the
        // save.
        m.stage2.time[1] = 12;
        m.output.add(potion(PotionType.SPEED));
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(data("config.yml"));
        // Written to the file while running, without configure, so only the restart makes the
        // plug-in see it.
        cfg.set("fuel.charges_per_item", 4);
        cfg.save(data("config.yml"));

        restart();

        MachineState back = plugin.machines().getAt(world.getBlockAt(2, 64, 0));
        assertEquals(5, back.stage2.fuelCharges);
        assertEquals(7, back.stage2.ingredientCount);
        assertEquals(Material.SUGAR, back.stage2.ingredientType.getType());
        assertEquals(named, back.stage2.bottle[1]);
        assertNull(back.stage2.bottle[0]);
        assertEquals(12, back.stage2.time[1]);
        assertEquals(potion(PotionType.SPEED), back.output.items.get(0));
        // an existing config.yml is kept at the start
        assertEquals(4, plugin.getConfig().getInt("fuel.charges_per_item"));
    }
}
