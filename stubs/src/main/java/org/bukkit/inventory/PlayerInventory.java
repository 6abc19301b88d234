// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Slot 0 is the main hand. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(Player owner) { super(null, 36, owner.getName()); }

    public ItemStack getItemInMainHand() {
        return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
