/*
 * Enforces an optional recipe file, recipe.yml in the plugin folder, for crafting the machine
 * item. onPrepare shows the machine item as the result when the crafting grid matches the file,
 * and clears a machine result when it does not. onCraft then takes the file's per-slot amounts
 * from the grid. The file is read again on every check, so edits apply without a restart.
 */
package com.zenleto.kastbrewing;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftingListener implements Listener {
    private final KastAutoBrewingPlugin plugin;
    public CraftingListener(KastAutoBrewingPlugin plugin){this.plugin=plugin;}

    private YamlConfiguration loadRecipe(){
        File f = new File(plugin.getDataFolder(), "recipe.yml");
        // Without the file there is no recipe, so matches fails and onPrepare leaves results
        // alone.
        if(!f.exists()) return null;
        return YamlConfiguration.loadConfiguration(f);
    }

    private boolean matches(CraftingInventory inv){
        YamlConfiguration y = loadRecipe();
        if(y==null || !y.getBoolean("enabled", false)) return false;
        List<?> list = y.getList("matrix");
        // The matrix must list exactly nine entries, with the i-th entry compared to the i-th grid
        // slot; each entry is a map whose type defaults to AIR and whose amount defaults to 0.
        if(list==null || list.size()!=9) return false;
        ItemStack[] mat = inv.getMatrix();
        for(int i=0;i<9;i++){
            Object o = list.get(i);
            if(!(o instanceof Map<?,?> m)) return false;
            Object oType = m.get("type");
            String type = oType==null? "AIR" : String.valueOf(oType);
            Object oAmt = m.get("amount");
            int amt = oAmt==null? 0 : Integer.parseInt(String.valueOf(oAmt));
            Material want = Material.matchMaterial(type);
            ItemStack have = mat[i];
            // An unknown or AIR type requires an empty slot; otherwise the slot must hold that
            // material with at least the amount, so type DIAMOND with amount 2 accepts a stack of
            // 3 diamonds.
            if(want == null || want == Material.AIR){
                if(have != null && have.getType() != Material.AIR) return false;
            } else {
                if(have == null || have.getType() != want) return false;
                if(have.getAmount() < amt) return false;
            }
        }
        return true;
    }

    @EventHandler
    public void onPrepare(PrepareItemCraftEvent e){
        CraftingInventory inv = e.getInventory();
        YamlConfiguration y = loadRecipe();
        // While the file is enabled, a machine result from any other recipe is replaced with AIR
        // when the grid does not match the file.
        if(matches(inv)) inv.setResult(ItemFactory.createMachineItem());
        else if(y!=null && y.getBoolean("enabled", false) && inv.getResult()!=null && inv.getResult().isSimilar(ItemFactory.createMachineItem())) inv.setResult(new ItemStack(Material.AIR));
    }

    @EventHandler
    public void onCraft(CraftItemEvent e){
        if(!(e.getWhoClicked() instanceof HumanEntity)) return;
        CraftingInventory inv = e.getInventory();
        if(!matches(inv)) return;
        // Shift-clicks on a matching grid are cancelled, so only single clicks reach the amount
        // removal below.
        if(e.isShiftClick()) { e.setCancelled(true); return; }
        ItemStack[] mat = inv.getMatrix();
        YamlConfiguration y = loadRecipe();
        List<?> list = y.getList("matrix");
        for(int i=0;i<9;i++){
            Map<?,?> m = (Map<?,?>) list.get(i);
            Object oAmt = m.get("amount");
            int amt = oAmt==null? 0 : Integer.parseInt(String.valueOf(oAmt));
            if(amt > 0 && mat[i] != null){
                // Each slot loses its configured amount, so 3 diamonds with amount 2 leave 1; a
                // slot that reaches zero or less is emptied.
                mat[i].setAmount(mat[i].getAmount() - amt);
                if(mat[i].getAmount()<=0) mat[i] = null;
            }
        }
        inv.setMatrix(mat);
    }
}
