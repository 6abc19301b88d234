// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.block;

public class BrewingStand extends Container {
    BrewingStand(Block block) { super(block); }
}
