// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends Event implements Cancellable {
    private final CraftingInventory inventory;
    private final HumanEntity who;
    private final boolean shift;

    public CraftItemEvent(CraftingInventory inventory, HumanEntity who, boolean shift) {
        this.inventory = inventory;
        this.who = who;
        this.shift = shift;
    }

    public CraftingInventory getInventory() { return inventory; }
    public HumanEntity getWhoClicked() { return who; }
    public boolean isShiftClick() { return shift; }
}
