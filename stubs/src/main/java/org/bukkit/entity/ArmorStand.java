// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    private boolean marker, small, invisible, customNameVisible;
    private String customName;

    public ArmorStand(Location location) { super(location); }

    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }
    public void setSmall(boolean small) { this.small = small; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { this.customName = name; }
}
