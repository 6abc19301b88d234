/*
 * Registers a shaped crafting recipe whose pattern has a single brewing stand in the middle of a
 * three-by-three grid and yields the ItemFactory machine item.
 */
package com.zenleto.kastbrewing;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ShapedRecipe;

public class RecipeManager {
    private final KastAutoBrewingPlugin plugin;
    public RecipeManager(KastAutoBrewingPlugin plugin){ this.plugin = plugin; }
    public void registerCraftRecipe(){
        FileConfiguration cfg = plugin.getConfig();
        // A missing setting counts as enabled; only an explicit false skips registration.
        if (!cfg.getBoolean("recipe.enabled", true)) return;
        ShapedRecipe sr = new ShapedRecipe(new NamespacedKey(plugin, "autobrewer"), ItemFactory.createMachineItem());
        sr.shape("   ", " B ", "   ");
        sr.setIngredient('B', Material.BREWING_STAND);
        Bukkit.addRecipe(sr);
    }
}
