// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
