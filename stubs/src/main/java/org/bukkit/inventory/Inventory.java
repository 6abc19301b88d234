// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** getItem hands out the stored stack itself; setItem and addItem store copies. Empty slots are null. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /** Fills matching stacks up to their limit, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack it = add[a].clone();
            int max = it.getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < items.length && it.getAmount() > 0; i++) {
                    if (pass == 0 ? items[i] == null || !items[i].isSimilar(it) : items[i] != null) continue;
                    if (items[i] == null) {
                        items[i] = it.clone();
                        items[i].setAmount(0);
                    }
                    int move = Math.min(max - items[i].getAmount(), it.getAmount());
                    items[i].setAmount(items[i].getAmount() + move);
                    it.setAmount(it.getAmount() - move);
                }
            }
            if (it.getAmount() > 0) left.put(a, it);
        }
        return left;
    }
}
