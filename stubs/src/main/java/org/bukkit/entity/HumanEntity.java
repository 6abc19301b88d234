// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends Entity implements CommandSender {
    protected HumanEntity(Location location) { super(location); }

    public abstract PlayerInventory getInventory();
}
