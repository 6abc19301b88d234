// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final Location location;

    public Entity(Location location) { this.location = location.clone(); }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public void remove() { location.getWorld().getEntities().remove(this); }
}
