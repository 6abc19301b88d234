// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, ARROW, BARRIER, BLAZE_POWDER, BREWING_STAND, DRAGON_BREATH, FERMENTED_SPIDER_EYE, GHAST_TEAR,
    GLASS_BOTTLE, GLISTERING_MELON_SLICE, GLOWSTONE_DUST, GOLDEN_CARROT, GRAY_STAINED_GLASS_PANE, GUNPOWDER,
    HOPPER, ITEM_FRAME, LIME_WOOL, MAGMA_CREAM, NETHER_WART, PHANTOM_MEMBRANE, PUFFERFISH, RABBIT_FOOT, REDSTONE,
    SPECTRAL_ARROW, SPIDER_EYE, SUGAR, POTION(1), SPLASH_POTION(1), LINGERING_POTION(1), TURTLE_HELMET(1);

    private final int maxStack;

    Material() { this(64); }
    Material(int maxStack) { this.maxStack = maxStack; }

    public int getMaxStackSize() { return maxStack; }

    /** The constant of that name, case aside; null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
