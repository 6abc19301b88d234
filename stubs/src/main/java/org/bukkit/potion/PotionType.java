// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.potion;

public enum PotionType {
    WATER, AWKWARD, SPEED, JUMP, REGEN, FIRE_RESISTANCE, INSTANT_HEAL, NIGHT_VISION, INVISIBILITY, POISON,
    STRENGTH, WATER_BREATHING, SLOW_FALLING, TURTLE_MASTER
}
