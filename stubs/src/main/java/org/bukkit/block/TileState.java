// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

/** A snapshot of the block's tile data; update() writes it back to the block. */
public class TileState extends BlockState {
    private final PersistentDataContainer data;

    TileState(Block block) {
        super(block);
        data = block.tileData.copy();
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public boolean update() {
        block.tileData = data.copy();
        return true;
    }
}
