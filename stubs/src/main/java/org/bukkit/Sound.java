// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit;

public enum Sound { BLOCK_BREWING_STAND_BREW, UI_BUTTON_CLICK, UI_TOAST_CHALLENGE_COMPLETE }
