// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.potion.PotionData;

/** A new potion has no base data. */
public class PotionMeta extends ItemMeta {
    private PotionData base;

    public PotionData getBasePotionData() { return base; }
    public void setBasePotionData(PotionData data) { base = data; }

    @Override
    public PotionMeta clone() { return (PotionMeta) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(base, ((PotionMeta) o).base); }

    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), base); }

    @Override
    public String toString() { return base + " " + super.toString(); }
}
