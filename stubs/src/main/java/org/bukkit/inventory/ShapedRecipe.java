// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** Three rows of three characters; a space or an unset character is an empty slot. */
public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] shape = {};
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public void shape(String... rows) { shape = rows; }
    public void setIngredient(char c, Material m) { ingredients.put(c, m); }

    /** A grid of nine slots, row by row, matches when every slot holds its ingredient or is empty where none is. */
    public boolean matches(ItemStack[] grid) {
        for (int i = 0; i < 9; i++) {
            String row = i / 3 < shape.length ? shape[i / 3] : "";
            Material want = ingredients.get(i % 3 < row.length() ? row.charAt(i % 3) : ' ');
            Material have = grid[i] == null ? null : grid[i].getType();
            if (want != have) return false;
        }
        return true;
    }
}
