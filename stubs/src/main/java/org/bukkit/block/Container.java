// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Container extends TileState implements InventoryHolder {
    Container(Block block) { super(block); }

    @Override
    public Inventory getInventory() { return block.inventory(); }
}
