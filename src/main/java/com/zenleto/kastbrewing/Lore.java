/*
 * Static helpers for item display text and for recognising plain water bottles. name and lore edit
 * the given stack in place and return it, or return null for a null stack.
 */
package com.zenleto.kastbrewing;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public final class Lore {
    private Lore(){}

    public static ItemStack name(ItemStack it, String name){
        if(it==null) return null;
        ItemMeta meta = it.getItemMeta();
        if(meta != null){
            // A null name becomes an empty display name.
            meta.setDisplayName(Utils.color(name == null ? "" : name));
            it.setItemMeta(meta);
        }
        return it;
    }

    public static ItemStack lore(ItemStack it, List<String> lines){
        if(it==null) return null;
        ItemMeta meta = it.getItemMeta();
        if(meta != null){
            List<String> colored = new ArrayList<>();
            // The lore is replaced rather than appended to; a null list leaves an empty lore.
            if(lines != null) for(String s: lines) colored.add(Utils.color(s));
            meta.setLore(colored);
            it.setItemMeta(meta);
        }
        return it;
    }

    public static boolean isWater(ItemStack it){
        if(it==null) return false;
        if(it.getType() != Material.POTION) return false;
        ItemMeta im = it.getItemMeta();
        if(!(im instanceof PotionMeta)) return false;
        PotionMeta pm = (PotionMeta) im;
        PotionData data = pm.getBasePotionData();
        // Only a POTION with base WATER and neither the extended nor the upgraded flag counts;
        // splash water already fails the type check above.
        return data != null && data.getType() == PotionType.WATER && !data.isExtended() && !data.isUpgraded();
    }
}
