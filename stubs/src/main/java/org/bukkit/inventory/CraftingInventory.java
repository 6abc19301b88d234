// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.inventory;

/** A crafting table: slot 0 holds the result, slots 1 to 9 the grid. */
public class CraftingInventory extends Inventory {
    public CraftingInventory() { super(null, 10, "Crafting"); }

    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack result) { setItem(0, result); }

    public ItemStack[] getMatrix() {
        ItemStack[] m = new ItemStack[9];
        for (int i = 0; i < 9; i++) m[i] = getItem(i + 1);
        return m;
    }

    public void setMatrix(ItemStack[] matrix) {
        for (int i = 0; i < 9; i++) setItem(i + 1, matrix[i] == null || matrix[i].getAmount() <= 0 ? null : matrix[i]);
    }
}
