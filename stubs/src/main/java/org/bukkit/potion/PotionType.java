// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.potion;

public enum PotionType {
    WATER(false, false), AWKWARD(false, false), SPEED(true, true), JUMP(true, true), REGEN(true, true),
    FIRE_RESISTANCE(true, false), INSTANT_HEAL(false, true), NIGHT_VISION(true, false), INVISIBILITY(true, false),
    POISON(true, true), STRENGTH(true, true), WATER_BREATHING(true, false), SLOW_FALLING(true, false),
    TURTLE_MASTER(true, true);

    private final boolean extendable, upgradeable;

    PotionType(boolean extendable, boolean upgradeable) {
        this.extendable = extendable;
        this.upgradeable = upgradeable;
    }

    public boolean isExtendable() { return extendable; }
    public boolean isUpgradeable() { return upgradeable; }
}
