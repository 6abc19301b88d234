/*
 * Tracks placed brewing machines by block position and reacts to block place, break and click
 * events. Placing an item that carries the machine tag registers a new MachineState in the
 * in-memory map, spawns its hologram and tags the block's tile data. Breaking a registered block
 * undoes this and drops a fresh machine item. Right-clicks on a registered block open the stage 1
 * screen. The map is filled from machines.yml on construction and written back by saveAll.
 */
package com.zenleto.kastbrewing;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.TileState;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class MachineManager implements Listener {
    private final KastAutoBrewingPlugin plugin;
    /**
     * Keyed by key(), e.g. "world:10:64:-3"; the same string is the top-level path in
     * machines.yml, so saved and live entries match up.
     */
    private final Map<String, MachineState> machines = new HashMap<>();
    private final File storeFile;
    private YamlConfiguration store;

    public MachineManager(KastAutoBrewingPlugin plugin){
        this.plugin = plugin;
        this.storeFile = new File(plugin.getDataFolder(), "machines.yml");
        this.store = YamlConfiguration.loadConfiguration(storeFile);
        loadAll();
    }

    public MachineState getAt(Block b){
        return machines.get(key(b.getLocation()));
    }

    /**
     * Uses whole block coordinates, so every location inside one block maps to the same key.
     */
    private static String key(Location l){ return l.getWorld().getName() + ":" + l.getBlockX() + ":" + l.getBlockY() + ":" + l.getBlockZ(); }

    public void putMachine(Block b, MachineState st){ machines.put(key(b.getLocation()), st); }
    public void removeMachine(Block b){ MachineState m = machines.remove(key(b.getLocation())); if (m!=null) m.removeHologram(); }
    public Collection<MachineState> all(){ return machines.values(); }

    // Place
    @EventHandler
    public void onPlace(BlockPlaceEvent e){
        ItemStack it = e.getItemInHand();
        if (it == null) return;
        ItemMeta im = it.getItemMeta();
        if (im == null) return;
        NamespacedKey key = plugin.keyMachine();
        // Only items tagged with the machine key as a byte are handled; ordinary block placements
        // pass through untouched.
        if (!im.getPersistentDataContainer().has(key, PersistentDataType.BYTE)) return;
        Block b = e.getBlockPlaced();
        // the placed block must be of the configured material

        Material need = Material.matchMaterial(plugin.getConfig().getString("placeable.material","BREWING_STAND"));
        // An unknown or misspelled material name in the config falls back to a brewing stand.
        if (need == null) need = Material.BREWING_STAND; // as ItemFactory falls back
        if (b.getType() != need) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(color(plugin.getConfig().getString("messages.prefix","") + "§cЭтот предмет нужно ставить как " + need));
            return;
        }

        // The state is registered before the hologram spawns and the tile is tagged, so later
        // events on this block find it through getAt.
        MachineState st = new MachineState(b.getLocation());
        putMachine(b, st);
        st.spawnHologram();
        e.getPlayer().sendMessage(Utils.msg("set_machine"));
        markBlock(b);
    }

    // Break
    @EventHandler
    public void onBreak(BlockBreakEvent e){
        Block b = e.getBlock();
        MachineState m = getAt(b);
        if (m == null) return;
        ItemStack drop = ItemFactory.createMachineItem();
        b.getWorld().dropItemNaturally(b.getLocation(), drop);
        // Normal drops are turned off so the machine item replaces the plain block drop.
        e.setDropItems(false);
        removeMachine(b);
        unmarkBlock(b);
        e.getPlayer().sendMessage(Utils.msg("removed_machine"));
    }

    // Interact
    @EventHandler
    public void onInteract(PlayerInteractEvent e){
        // Interact fires once per hand; keeping only the main hand stops the screen from opening
        // twice per click.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (e.getClickedBlock() == null) return;
        MachineState m = getAt(e.getClickedBlock());
        if (m == null) return;
        if (e.getAction() == Action.LEFT_CLICK_BLOCK) return; // break only
        // if player sneaks holding a hopper -> skip cancellation
        ItemStack hand = e.getPlayer().getInventory().getItemInMainHand();
        // Sneaking with a hopper leaves the event uncancelled, so the hopper can be placed against
        // the machine.
        if (e.getPlayer().isSneaking() && hand != null && hand.getType() == Material.HOPPER){
            return; // allow hopper interaction
        }
        // Cancelling keeps the vanilla brewing stand screen from opening alongside the stage 1
        // screen.
        e.setCancelled(true);
        plugin.uis().openStage(e.getPlayer(), m, 1);
    }

    // PDC marking
    private void markBlock(Block b){
        BlockState bs = b.getState();
        if (bs instanceof TileState ts){
            ts.getPersistentDataContainer().set(plugin.keyMachine(), PersistentDataType.BYTE, (byte)1);
            // update() writes the changed snapshot back to the block; without it the tag is not
            // stored.
            ts.update();
        }
    }
    private void unmarkBlock(Block b){
        BlockState bs = b.getState();
        if (bs instanceof TileState ts){
            ts.getPersistentDataContainer().remove(plugin.keyMachine());
            ts.update();
        }
    }

    public void saveAll(){
        // A fresh configuration is built on each save, so removed machines drop out of the file
        // rather than lingering from the last load.
        store = new YamlConfiguration();
        for (Map.Entry<String, MachineState> e : machines.entrySet()){
            store.set(e.getKey(), e.getValue().serialize());
        }
        try { store.save(storeFile); } catch (IOException ex){ ex.printStackTrace(); }
    }

    private void loadAll(){
        // Reads only top-level keys, matching the flat layout saveAll writes; entries that are not
        // sections are skipped.
        for (String k : store.getKeys(false)){
            ConfigurationSection sec = store.getConfigurationSection(k);
            if (sec == null) continue;
            MachineState m = MachineState.deserialize(sec);
            machines.put(k, m);
        }
    }

    private static String color(String s){ return ChatColor.translateAlternateColorCodes('&', s); }
}
