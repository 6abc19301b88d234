// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.potion;

import java.io.Serializable;

/** Like a server's, it refuses a type that cannot be extended or upgraded, and both flags at once. */
public record PotionData(PotionType type, boolean extended, boolean upgraded) implements Serializable {
    public PotionData {
        if (extended && (upgraded || !type.isExtendable()) || upgraded && !type.isUpgradeable())
            throw new IllegalArgumentException("Potion type " + type + " cannot be extended " + extended + " upgraded " + upgraded);
    }

    public PotionType getType() { return type; }
    public boolean isExtended() { return extended; }
    public boolean isUpgraded() { return upgraded; }
}
