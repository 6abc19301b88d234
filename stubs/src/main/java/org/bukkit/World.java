// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Blocks by position, the entities in it, and the particles and sounds it has shown. */
public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public List<Entity> getEntities() { return entities; }
    public List<Particle> getParticles() { return particles; }
    public List<Sound> getSounds() { return sounds; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    /** Armor stands are the only entity type spawned here. */
    public Entity spawnEntity(Location loc, EntityType type) {
        Entity e = new ArmorStand(loc);
        entities.add(e);
        return e;
    }

    public Item dropItemNaturally(Location loc, ItemStack item) {
        Item e = new Item(loc, item.clone());
        entities.add(e);
        return e;
    }

    public void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        particles.add(particle);
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) { sounds.add(sound); }
}
