// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
