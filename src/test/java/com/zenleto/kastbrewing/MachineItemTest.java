/*
 * Tests how the machine item is made and obtained: its look and flag, and the config fallbacks. It
 * covers the default recipe, a brewing stand in the grid centre, and a custom recipe read from
 * recipe.yml with per-slot amounts. It also covers the ktbrewing craft editor that writes that
 * file, plus the command's replies and tab completion. Config changes go through configure, which
 * restarts the server so the plug-in reads them again.
 */
package com.zenleto.kastbrewing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** The machine item, its default and custom recipes, the recipe editor and /ktbrewing. */
class MachineItemTest extends ServerTest {
    @Test
    void machineItemIsNamedGlowingAndFlagged() {
        ItemStack it = ItemFactory.createMachineItem();
        ItemMeta meta = it.getItemMeta();
        assertEquals(Material.BREWING_STAND, it.getType());
        assertEquals("\u00a7eАвто Зелье-Варка", meta.getDisplayName());
        assertEquals(List.of("\u00a77Варит зелья сама, в три стадии"), meta.getLore());
        // The glow is a Luck enchantment hidden by the item flag.
        assertTrue(meta.hasEnchant(Enchantment.LUCK) && meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        assertEquals((byte) 1, meta.getPersistentDataContainer().get(plugin.keyMachine(), PersistentDataType.BYTE));
    }

    @Test
    void unknownMaterialFallsBackToABrewingStandAndGlowCanBeOff() throws Exception {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(data("config.yml"));
        cfg.set("placeable.material", "NO_SUCH_BLOCK");
        cfg.save(data("config.yml"));
        // The material is written straight to the file. The configure call that follows restarts
        // the server, so both settings are read together.
        configure("item.glow", false);
        ItemStack it = ItemFactory.createMachineItem();
        assertEquals(Material.BREWING_STAND, it.getType());
        assertFalse(it.getItemMeta().hasEnchant(Enchantment.LUCK));
    }

    private static ItemStack[] grid(int slot, ItemStack it) {
        // A 3 by 3 crafting matrix, with index 4 as the centre.
        ItemStack[] m = new ItemStack[9];
        m[slot] = it;
        return m;
    }

    @Test
    void brewingStandInTheCentreCraftsTheMachine() {
        CraftingInventory grid = player.craft(grid(4, new ItemStack(Material.BREWING_STAND)));
        assertTrue(ItemFactory.createMachineItem().isSimilar(grid.getResult()));
        // Taking the result uses up the single stand in the centre.
        player.takeResult(false);
        assertTrue(ItemFactory.createMachineItem().isSimilar(player.getInventory().getItem(0)));
        assertNull(grid.getMatrix()[4]);
    }

    @Test
    void disabledDefaultRecipeIsNotRegistered() throws Exception {
        configure("recipe.enabled", false);
        // With recipe.enabled false, no recipe is registered at all.
        assertTrue(server.getRecipes().isEmpty());
        assertNull(player.craft(grid(4, new ItemStack(Material.BREWING_STAND))).getResult());
    }

    private void saveRecipe(Material slot0, int amount) throws Exception {
        List<Map<String, Object>> matrix = new ArrayList<>();
        // Slot 0 needs amount of slot0, and the other eight slots must be air.
        for (int i = 0; i < 9; i++) matrix.add(Map.of("type", i == 0 ? slot0.name() : "AIR", "amount", i == 0 ? amount : 0));
        YamlConfiguration y = new YamlConfiguration();
        y.set("enabled", true);
        y.set("matrix", matrix);
        y.save(data("recipe.yml"));
    }

    @Test
    void customRecipeGridMakesTheMachineAndUsesUpItsAmounts() throws Exception {
        // No restart follows, so the test expects recipe.yml to be read at crafting time.
        saveRecipe(Material.REDSTONE, 2);
        CraftingInventory grid = player.craft(grid(0, new ItemStack(Material.REDSTONE, 3)));
        assertTrue(ItemFactory.createMachineItem().isSimilar(grid.getResult()));
        // A shift-click take is cancelled and leaves the 3 redstone in place.
        assertTrue(player.takeResult(true).isCancelled());
        assertEquals(3, grid.getMatrix()[0].getAmount());

        player.takeResult(false);
        // A normal take removes the recipe's 2 of the 3 redstone, leaving 1 rather than taking one
        // per slot as vanilla does.
        assertEquals(1, grid.getMatrix()[0].getAmount());
        assertTrue(ItemFactory.createMachineItem().isSimilar(player.getInventory().getItem(0)));
    }

    @Test
    void customRecipeRefusesShortAmountsAndOtherGrids() throws Exception {
        saveRecipe(Material.REDSTONE, 2);
        // One redstone is short of the 2 the recipe requires.
        assertNull(player.craft(grid(0, new ItemStack(Material.REDSTONE, 1))).getResult());
        // with an enabled recipe.yml the default recipe's result is taken away
        assertNull(player.craft(grid(4, new ItemStack(Material.BREWING_STAND))).getResult());
    }

    @Test
    void recipeEditorSavesTheGridToRecipeYml() throws Exception {
        server.dispatchCommand(player, "ktbrewing craft");
        InventoryView view = player.getOpenInventory();
        assertEquals("Кастомный крафт", view.getTitle());
        assertEquals(27, view.getTopInventory().getSize());

        view.setCursor(new ItemStack(Material.GLOWSTONE_DUST, 5));
        player.click(3, ClickType.LEFT);
        assertEquals(new ItemStack(Material.GLOWSTONE_DUST, 5), view.getTopInventory().getItem(3));
        // Clicking with a stack places a copy and leaves the cursor as it was, so the grid records
        // amounts without taking the items.
        assertEquals(5, view.getCursor().getAmount());
        view.setCursor(null);
        view.getTopInventory().setItem(13, new ItemStack(Material.SUGAR));
        player.click(13, ClickType.LEFT);
        // Clicking a filled slot with an empty cursor clears the slot and puts nothing on the
        // cursor.
        assertNull(view.getCursor());
        assertNull(view.getTopInventory().getItem(13));
        assertTrue(player.click(0, ClickType.LEFT).isCancelled());

        // Slot 16 saves the grid. Editor slot 3 is stored as matrix entry 0 and slot 13 as entry
        // 4, and empty slots are stored as AIR with amount 0.
        player.click(16, ClickType.LEFT);
        YamlConfiguration y = YamlConfiguration.loadConfiguration(data("recipe.yml"));
        assertTrue(y.getBoolean("enabled", false));
        assertEquals(Map.of("type", "GLOWSTONE_DUST", "amount", 5), y.getList("matrix").get(0));
        assertEquals(Map.of("type", "AIR", "amount", 0), y.getList("matrix").get(4));
        assertEquals("\u00a7aРецепт сохранен.", player.getMessages().get(player.getMessages().size() - 1));
        assertTrue(player.getSounds().contains(Sound.UI_TOAST_CHALLENGE_COMPLETE));

        server.dispatchCommand(player, "ktbrewing craft");
        // Reopening loads the saved grid back, and slot 10 clears it.
        assertEquals(new ItemStack(Material.GLOWSTONE_DUST, 5), player.getOpenInventory().getTopInventory().getItem(3));
        player.click(10, ClickType.LEFT);
        assertNull(player.getOpenInventory().getTopInventory().getItem(3));
    }

    @Test
    void commandIsForPlayersAndCompletesCraft() {
        server.dispatchCommand(server.getConsoleSender(), "ktbrewing craft");
        // A console sender is refused. Any first argument other than craft gets the usage line and
        // opens nothing.
        assertEquals("\u00a7cЭту команду может выполнить только игрок.", server.getConsoleSender().getMessages().get(0));
        server.dispatchCommand(player, "ktbrewing help");
        assertEquals("\u00a7eИспользование: /ktbrewing craft", player.getMessages().get(0));
        assertNull(player.getOpenInventory());
        assertEquals(List.of("craft"), server.tabComplete(player, "ktbrewing cr"));
    }
}
