/*
 * Builds the placeable machine item from config.yml on every call: its material, coloured name and
 * lore, an optional glow, and a byte tag under the plugin's machine key.
 */
package com.zenleto.kastbrewing;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemFactory {
    public static ItemStack createMachineItem(){
        FileConfiguration cfg = KastAutoBrewingPlugin.inst().getConfig();
        // An unknown material name falls back to BREWING_STAND.
        Material mat = Material.matchMaterial(cfg.getString("placeable.material", "BREWING_STAND"));
        ItemStack it = new ItemStack(mat==null? Material.BREWING_STAND : mat);
        String name = cfg.getString("item.name","&eАвто Зелье-Варка");
        List<String> lore = cfg.getStringList("item.lore");
        ItemMeta meta = it.getItemMeta();
        if(meta != null){
            meta.setDisplayName(Utils.color(name));
            if(!lore.isEmpty()) meta.setLore(lore.stream().map(Utils::color).toList());
            // The glow is a hidden LUCK enchantment; if adding it fails, the error is ignored and
            // the item is made without the glow.
            if(cfg.getBoolean("item.glow", true)) {
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                try { meta.addEnchant(Enchantment.LUCK, 1, true); } catch (Throwable ignored) {}
            }
            // HopperListener looks for this same key in a stand's block data to recognise
            // machines.
            meta.getPersistentDataContainer().set(KastAutoBrewingPlugin.inst().keyMachine(), PersistentDataType.BYTE, (byte)1);
            it.setItemMeta(meta);
        }
        return it;
    }
}
