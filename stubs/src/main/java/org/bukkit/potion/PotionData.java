// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.potion;

import java.io.Serializable;

public record PotionData(PotionType type, boolean extended, boolean upgraded) implements Serializable {
    public PotionType getType() { return type; }
    public boolean isExtended() { return extended; }
    public boolean isUpgraded() { return upgraded; }
}
