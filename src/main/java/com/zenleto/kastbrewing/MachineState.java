/*
 * Holds one machine's data: its block location, three brewing stages, an output store and up to
 * two name-tag holograms. Each stage keeps fuel and ingredient counters, one ingredient material,
 * and three bottle slots, each with its own countdown. serialize and deserialize turn this whole
 * tree into nested maps and back, encoding items as Base64 strings through Utils. MachineManager
 * writes these maps to machines.yml. tickParticles and the hologram methods act on the world at
 * loc.
 */
package com.zenleto.kastbrewing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class MachineState {
    public final Location loc;
    public Stage stage1 = new Stage();
    public Stage stage2 = new Stage();
    public Stage stage3 = new Stage();
    public OutputStorage output = new OutputStorage();

    // holograms
    private ArmorStand holo1, holo2;

    /**
     * The location is copied so later changes to the caller's Location do not move the machine.
     */
    public MachineState(Location loc){ this.loc = loc.clone(); }

    public Stage stage(int i){
        // Any index other than 1 or 2, including 0 or a negative number, selects stage 3.
        if (i==1) return stage1; if (i==2) return stage2; return stage3;
    }

    // smoke particles while any stage is brewing
    public void tickParticles(){
        boolean brewing = stage1.isBrewing() || stage2.isBrewing() || stage3.isBrewing();
        if (!brewing) return;
        World w = loc.getWorld();
        // Adds 0.5 on x and z to centre on the block and 1.1 on y to sit just above it; spawns
        // three particles with a small spread per call.
        w.spawnParticle(Particle.SMOKE_NORMAL, loc.clone().add(0.5, 1.1, 0.5), 3, 0.2, 0.1, 0.2, 0.01);
    }

    public void spawnHologram(){
        // A missing config key counts as enabled.
        if (!KastAutoBrewingPlugin.inst().getConfig().getBoolean("hologram.enable", true)) return;
        World w = loc.getWorld();
        holo1 = (ArmorStand) w.spawnEntity(loc.clone().add(0.5, 1.5, 0.5), EntityType.ARMOR_STAND);
        // Marker, small and invisible leave only the floating name in view, with no hitbox in the
        // way.
        holo1.setMarker(true); holo1.setSmall(true); holo1.setInvisible(true); holo1.setCustomNameVisible(true);
        holo1.setCustomName(Utils.color(KastAutoBrewingPlugin.inst().getConfig().getStringList("hologram.lines").get(0)));
        // The second line is optional; it sits 0.2 lower, at 1.3 above the block.
        if (KastAutoBrewingPlugin.inst().getConfig().getStringList("hologram.lines").size()>1){
            holo2 = (ArmorStand) w.spawnEntity(loc.clone().add(0.5, 1.3, 0.5), EntityType.ARMOR_STAND);
            holo2.setMarker(true); holo2.setSmall(true); holo2.setInvisible(true); holo2.setCustomNameVisible(true);
            holo2.setCustomName(Utils.color(KastAutoBrewingPlugin.inst().getConfig().getStringList("hologram.lines").get(1)));
        }
    }
    public void removeHologram(){
        // The null checks cover holograms that were never spawned: with holograms off, with only
        // one line configured, or for a state restored by deserialize.
        if (holo1!=null) holo1.remove();
        if (holo2!=null) holo2.remove();
    }

    // serialize/deserialize
    public Map<String,Object> serialize(){
        Map<String,Object> map = new HashMap<>();
        // Only the world name and block coordinates are stored, so the restored location is the
        // block corner.
        map.put("world", loc.getWorld().getName());
        map.put("x", loc.getBlockX());
        map.put("y", loc.getBlockY());
        map.put("z", loc.getBlockZ());
        map.put("s1", stage1.serialize());
        map.put("s2", stage2.serialize());
        map.put("s3", stage3.serialize());
        map.put("out", output.serialize());
        return map;
    }
    public static MachineState deserialize(ConfigurationSection sec){
        // The world is looked up by name; if it is not loaded, Bukkit returns null and the
        // Location has no world.
        World w = Bukkit.getWorld(sec.getString("world"));
        Location l = new Location(w, sec.getInt("x"), sec.getInt("y"), sec.getInt("z"));
        MachineState m = new MachineState(l);
        m.stage1 = Stage.deserialize(sec.getConfigurationSection("s1"));
        m.stage2 = Stage.deserialize(sec.getConfigurationSection("s2"));
        m.stage3 = Stage.deserialize(sec.getConfigurationSection("s3"));
        m.output = OutputStorage.deserialize(sec.getConfigurationSection("out"));
        return m;
    }

    public static class Stage {
        public int fuelCharges = 0; // number of fuel units
        public int ingredientCount = 0;
        /**
         * Index i of time and index i of bottle describe the same slot; any value above zero means
         * that slot is still brewing.
         */
        public int[] time = new int[]{0,0,0}; // time left per bottle
        public ItemStack[] bottle = new ItemStack[]{null,null,null};
        public ItemStack ingredientType = null; // one ingredient type per stage

        public boolean isBrewing(){
            for (int t : time) if (t>0) return true;
            return false;
        }

        public Map<String,Object> serialize(){
            Map<String,Object> m = new HashMap<>();
            m.put("fuel", fuelCharges);
            m.put("ingCount", ingredientCount);
            // Only the ingredient's material name is saved, not its amount or meta; deserialize
            // rebuilds it as a one-item stack.
            m.put("ingType", ingredientType==null? null : ingredientType.getType().name());
            m.put("bt0", time[0]);
            m.put("bt1", time[1]);
            m.put("bt2", time[2]);
            m.put("bi0", bottle[0]==null?null: Utils.itemToBase64(bottle[0]));
            m.put("bi1", bottle[1]==null?null: Utils.itemToBase64(bottle[1]));
            m.put("bi2", bottle[2]==null?null: Utils.itemToBase64(bottle[2]));
            return m;
        }
        public static Stage deserialize(ConfigurationSection sec){
            Stage s = new Stage();
            // A missing section yields an empty stage, so an entry without that stage still loads.
            if (sec==null) return s;
            s.fuelCharges = sec.getInt("fuel",0);
            s.ingredientCount = sec.getInt("ingCount",0);
            String type = sec.getString("ingType", null);
            if (type!=null) s.ingredientType = new ItemStack(Material.matchMaterial(type));
            s.time[0] = sec.getInt("bt0",0);
            s.time[1] = sec.getInt("bt1",0);
            s.time[2] = sec.getInt("bt2",0);
            String b0 = sec.getString("bi0", null); s.bottle[0] = b0==null?null: Utils.itemFromBase64(b0);
            String b1 = sec.getString("bi1", null); s.bottle[1] = b1==null?null: Utils.itemFromBase64(b1);
            String b2 = sec.getString("bi2", null); s.bottle[2] = b2==null?null: Utils.itemFromBase64(b2);
            return s;
        }
    }

    public static class OutputStorage {
        public final List<ItemStack> items = new ArrayList<>();
        public boolean add(ItemStack it){
            // Holds at most 54 items; at the limit add refuses the item and returns false, leaving
            // the caller to deal with it.
            if (items.size()>=54) return false;
            items.add(it);
            return true;
        }

        public Map<String,Object> serialize(){
            Map<String,Object> m = new HashMap<>();
            List<String> list = new ArrayList<>();
            // List order is kept, so deserialize restores the items in the same order.
            for (ItemStack it : items){ list.add(Utils.itemToBase64(it)); }
            m.put("list", list);
            return m;
        }
        public static OutputStorage deserialize(ConfigurationSection sec){
            OutputStorage o = new OutputStorage();
            if (sec==null) return o;
            for (String s : sec.getStringList("list")){
                o.items.add(Utils.itemFromBase64(s));
            }
            return o;
        }
    }
}
