// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.persistence.PersistentDataContainer;

/** A position with a type; a brewing stand or hopper also keeps tile data and an inventory. */
public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    PersistentDataContainer tileData = new PersistentDataContainer();
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return type; }

    /** A new type drops the old tile data and inventory. */
    public void setType(Material type) {
        this.type = type;
        tileData = new PersistentDataContainer();
        inventory = null;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
    }

    /** A fresh snapshot of the block. */
    public BlockState getState() {
        return switch (type) {
            case BREWING_STAND -> new BrewingStand(this);
            case HOPPER -> new Container(this);
            default -> new BlockState(this);
        };
    }

    Inventory inventory() {
        if (inventory == null) inventory = new Inventory((InventoryHolder) getState(), 5, type.name());
        return inventory;
    }
}
