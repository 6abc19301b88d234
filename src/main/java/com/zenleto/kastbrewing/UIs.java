/*
 * Builds and runs the chest-style menus for an automatic brewing machine and a 3x3 recipe editor,
 * each tagged by a marker holder class. openStage draws stages 1–3 of a MachineState from
 * messages.yml and config values. It then starts a per-player task that redraws the fuel,
 * ingredient and bottle slots every 20 ticks while that same stage stays open. openOutput shows
 * stage 4, which is the machine's output list. onClick cancels normal item movement in these menus
 * and edits MachineState directly, while openCraft and the craft branch of onClick load and save
 * the grid in recipe.yml.
 */
package com.zenleto.kastbrewing;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class UIs implements Listener {
  private final KastAutoBrewingPlugin plugin;
  // Layout: bottle slots
  private final int[] bottleSlots = { 20, 24, 31 };
  /**
   * These are slot indices in the 54-slot stage menu, which has rows of nine. Fuel and ingredient
   * sit in the top row, the bottles in rows three and four, and back and next in the bottom row.
   * onClick, the ticker and decorate's exclusions read these fields, though decorate's pane list
   * is written out by hand.
   */
  private final int ingSlot = 5;
  private final int fuelSlot = 3;
  private final int backSlot = 47;
  private final int nextSlot = 51;

  // active GUI refresh tasks keyed by player UUID
  private final Map<UUID, Integer> guiTickers = new HashMap<>();

  public UIs(KastAutoBrewingPlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * The id is removed from guiTickers before the task is cancelled, so the map never holds a
   * cancelled id. Any error from the scheduler is swallowed so that a close event cannot fail
   * here.
   */
  private void stopTicker(Player p) {
    Integer id = guiTickers.remove(p.getUniqueId());
    if (id != null) {
      try {
        Bukkit.getScheduler().cancelTask(id);
      } catch (Throwable ignored) {
      }
    }
  }

  /**
   * Schedules a synchronous task that runs at once and then every 20 ticks. It redraws fuel,
   * ingredient and bottle slots from the live MachineState, so timers and fuel counts change
   * without reopening the menu. Calling stopTicker first keeps at most one task per player in
   * guiTickers.
   */
  private void startTicker(Player p, MachineState m, int stage) {
    // cancel any existing ticker for this player
    stopTicker(p);
    int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
      try {
        // A null view leaves nothing to refresh, so the task cancels itself.
        if (p.getOpenInventory() == null) {
          stopTicker(p);
          return;
        }
        Inventory inv = p.getOpenInventory().getTopInventory();
        InventoryHolder h = inv.getHolder();
        // If the player has switched to another menu, machine or stage, this tick does nothing but
        // the task keeps running. It is only cancelled through stopTicker, which onClose and the
        // next startTicker call.
        if (!(h instanceof StageHolder))
          return;
        StageHolder sh = (StageHolder) h;
        // The machine is compared by reference, so a different MachineState instance with equal
        // contents counts as another machine.
        if (sh.machine != m || sh.stage != stage)
          return;
        // messages.yml is read from disk on every run, so edits to it appear in open menus on the
        // next refresh.
        YamlConfiguration msg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        MachineState.Stage st = m.stage(stage);
        // fuel
        if (st.fuelCharges > 0) {
          int per = plugin.getConfig().getInt("fuel.charges_per_item", 3);
          // Charges are shown as fuel items, rounded up and capped at one stack. With 7 charges
          // and 3 per item, ceil(7/3.0) gives 3 items.
          int items = Math.min(64, (int) Math.ceil(st.fuelCharges / (double) per));
          Material fuelMat = Material
              .matchMaterial(plugin.getConfig().getString("fuel.material", "BLAZE_POWDER"));
          // matchMaterial returns null for an unknown name, so a mistyped fuel.material falls back
          // to blaze powder. The amount is at least 1 because charges are above zero here.
          ItemStack it = new ItemStack(fuelMat == null ? Material.BLAZE_POWDER : fuelMat, Math.max(1, items));
          inv.setItem(fuelSlot, it);
        } else {
          inv.setItem(fuelSlot, placeholder(msg.getStringList("placeholders.fuel_lore"), Material.ITEM_FRAME, 0));
        }
        // ingredients
        if (st.ingredientType != null && st.ingredientCount > 0) {
          // A clone is placed so that the stack in the menu is never the stored ingredientType
          // object itself.
          ItemStack ing = st.ingredientType.clone();
          ing.setAmount(Math.min(64, st.ingredientCount));
          inv.setItem(ingSlot, ing);
        } else {
          inv.setItem(ingSlot, placeholder(msg.getStringList("placeholders.ing_lore"), Material.ITEM_FRAME, 0));
        }
        // bottles
        for (int i = 0; i < 3; i++) {
          ItemStack bottle = st.bottle[i];
          int time = st.time[i];
          if (bottle != null) {
            ItemStack show = bottle.clone();
            // Each lore line has %time% replaced with the slot's time, clamped at zero. The lore
            // is then applied to a clone of the stored bottle.
            List<String> lore = msg.getStringList("placeholders.bottle_lore");
            List<String> filled = new ArrayList<>();
            for (String s : lore)
              filled.add(s.replace("%time%", String.valueOf(Math.max(0, time))));
            show = Lore.lore(show, filled);
            inv.setItem(bottleSlots[i], show);
          } else {
            inv.setItem(bottleSlots[i], placeholder(msg.getStringList("placeholders.bottle_lore"), Material.GLASS_BOTTLE, 0));
          }
        }
      } catch (Throwable ignored) {
      }
    }, 0L, 20L);
    // Storing the id lets stopTicker cancel this task when the menu closes or another stage opens.
    guiTickers.put(p.getUniqueId(), id);
  }

  /**
   * Stage 4 is the output menu, so it is handed to openOutput. Other stages become a 54-slot menu
   * whose holder carries the machine and stage for onClick and the ticker.
   */
  public void openStage(Player p, MachineState m, int stage) {
    if (stage == 4) {
      openOutput(p, m);
      return;
    }
    YamlConfiguration msg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    // %stage% in the configured title is replaced by the stage number, so stage 2 gives a title
    // ending in 2/4 with the default text.
    String title = msg.getString("gui_titles.stage", "Авто-зельеварка : %stage%/4").replace("%stage%", "" + stage);
    Inventory inv = Bukkit.createInventory(new StageHolder(m, stage), 54, Utils.color(title));
    // decorations
    inv.setItem(fuelSlot, placeholder(msg.getStringList("placeholders.fuel_lore"), Material.ITEM_FRAME, 0));
    // Placeholders go in first and are then overwritten by whatever the stage holds, so an empty
    // fuel, ingredient or bottle slot keeps its placeholder.
    inv.setItem(ingSlot, placeholder(msg.getStringList("placeholders.ing_lore"), Material.ITEM_FRAME, 0));
    for (int i = 0; i < bottleSlots.length; i++)
      inv.setItem(bottleSlots[i],
          placeholder(msg.getStringList("placeholders.bottle_lore"), Material.GLASS_BOTTLE, 0));
    inv.setItem(backSlot, navItem(true, msg.getStringList("placeholders.back_lore")));
    inv.setItem(nextSlot, navItem(false, msg.getStringList("placeholders.next_lore")));

    // reflect current state
    MachineState.Stage st = m.stage(stage);
    if (st.ingredientType != null && st.ingredientCount > 0) {
      ItemStack it = st.ingredientType.clone();
      it.setAmount(Math.min(64, st.ingredientCount));
      inv.setItem(ingSlot, it);
    }
    // This uses the same conversion as the ticker: charges are divided by fuel.charges_per_item
    // and rounded up, so 4 charges at 3 per item show as 2 items.
    if (st.fuelCharges > 0) {
      // convert charges into items for display
      int per = plugin.getConfig().getInt("fuel.charges_per_item", 3);
      int items = Math.min(64, (int) Math.ceil(st.fuelCharges / (double) per));
      Material fuelMat = Material
          .matchMaterial(plugin.getConfig().getString("fuel.material", "BLAZE_POWDER"));
      ItemStack it = new ItemStack(fuelMat == null ? Material.BLAZE_POWDER : fuelMat, Math.max(1, items));
      inv.setItem(fuelSlot, it);
    }
    for (int i = 0; i < 3; i++) {
      ItemStack bottle = st.bottle[i];
      int time = st.time[i];
      if (bottle != null) {
        ItemStack show = bottle.clone();
        List<String> lore = msg.getStringList("placeholders.bottle_lore");
        List<String> filled = new ArrayList<>();
        for (String s : lore)
          filled.add(s.replace("%time%", String.valueOf(Math.max(0, time))));
        show = Lore.lore(show, filled);
        inv.setItem(bottleSlots[i], show);
      }
    }
    // ensure decorative panes
    decorate(inv);
    // decorate only fills empty slots, so it has to run after the state items are placed. The
    // inventory is opened before the ticker starts because opening it closes any previous view,
    // and onClose cancels the ticker when a stage menu closes.
    p.openInventory(inv);
    // start periodic GUI refresh for this viewer
    startTicker(p, m, stage);
  }

  /**
   * Opens the 27-slot recipe editor, with a 3x3 grid in columns 3–5 of the three rows. A reset
   * button sits at slot 10, a save button at slot 16, and panes fill the rest. The grid is then
   * filled from recipe.yml when that file marks the recipe enabled.
   */
  public void openCraft(Player p) {
    YamlConfiguration msg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    String title = msg.getString("gui_titles.craft", "Кастомный крафт");
    Inventory inv = Bukkit.createInventory(new CraftHolder(), 27, Utils.color(title));
    // layout: 3x3 craft grid at slots 3,4,5 / 12,13,14 / 21,22,23
    Set<Integer> deco = new HashSet<>();
    int[] craftSlots = new int[] { 3, 4, 5, 12, 13, 14, 21, 22, 23 };
    // decorative slots around the grid
    Set<Integer> craftSet = new HashSet<>();
    // Slots 10 and 16 are left out of the pane list because they hold the buttons. The craftSet
    // check keeps any grid slot from being covered by a pane.
    for (int s : craftSlots)
      craftSet.add(s);
    for (int s : new int[] { 0, 1, 2, 6, 7, 8, 9, 11, 15, 17, 18, 19, 20, 24, 25, 26 })
      if (!craftSet.contains(s))
        deco.add(s);
    ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
    pane = Lore.name(pane, " ");
    for (int slot : deco)
      inv.setItem(slot, pane);
    // buttons
    inv.setItem(10, Lore.name(new ItemStack(Material.BARRIER), Utils.color("&cСбросить крафт")));
    inv.setItem(16, Lore.name(new ItemStack(Material.LIME_WOOL), Utils.color("&aСохранить")));
    // prefill grid if recipe exists
    try {
      File f = new File(plugin.getDataFolder(), "recipe.yml");
      if (f.exists()) {
        YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
        if (y.getBoolean("enabled", false)) {
          List<?> list = y.getList("matrix");
          // The matrix is only used when it has exactly nine entries. It is read in the same row
          // order as craftSlots, which is also the order the save button in onClick writes.
          if (list != null && list.size() == 9) {
            for (int i = 0; i < 9; i++) {
              Object o = list.get(i);
              if (o instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) o;
                Object oType = m.get("type");
                String type = oType == null ? "AIR" : String.valueOf(oType);
                Object oAmt = m.get("amount");
                // The amount is parsed from its text form, so a non-numeric value throws. The
                // catch below then stops prefilling, and the cells already set stay as they are.
                int amt = oAmt == null ? 0 : Integer.parseInt(String.valueOf(oAmt));
                Material mat = Material.matchMaterial(type);
                // Unknown or AIR types, and amounts of zero or less, leave the cell empty. Larger
                // amounts are capped at a stack of 64.
                if (mat != null && mat != Material.AIR && amt > 0) {
                  ItemStack it = new ItemStack(mat, Math.min(amt, 64));
                  inv.setItem(craftSlots[i], it);
                }
              }
            }
          }
        }
      }
    } catch (Exception ignored) {
    }
    p.openInventory(inv);
  }

  // Marker InventoryHolder types identifying the plugin's GUIs
  public static class StageHolder implements InventoryHolder {
    /**
     * These fields hold the machine and stage being shown. onClick and the ticker read them to
     * know which MachineState.Stage a click or refresh applies to.
     */
    public final MachineState machine;
    public final int stage;

    public StageHolder(MachineState machine, int stage) {
      this.machine = machine;
      this.stage = stage;
    }

    @Override
    public Inventory getInventory() {
      // The holders only tag the menu type and carry data. getInventory returns null, so code
      // works with the view's top inventory instead.
      return null;
    }
  }

  /**
   * Tags the output menu and records the machine whose output list was copied in. It also records
   * how many items were placed when the menu opened.
   */
  public static class OutputHolder implements InventoryHolder {
    public final MachineState machine;
    public final int displayedCount;

    public OutputHolder(MachineState machine, int displayedCount) {
      this.machine = machine;
      this.displayedCount = displayedCount;
    }

    @Override
    public Inventory getInventory() {
      return null;
    }
  }

  /**
   * Tags the recipe editor. It carries no state because the grid itself is read when the recipe is
   * saved.
   */
  public static class CraftHolder implements InventoryHolder {
    @Override
    public Inventory getInventory() {
      return null;
    }
  }

  /**
   * Copies up to 53 items from the output list into slots in order, skipping backSlot so the back
   * button keeps its place. With 50 items, slots 0–46 and 48–50 are filled. The items are clones,
   * so taking one in onClick has to remove the matching entry from the list.
   */
  public void openOutput(Player p, MachineState m) {
    YamlConfiguration msg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    String title = msg.getString("gui_titles.output", "Авто-зельеварка : 4/4");
    // show at most 53 items, leaving room for the back button
    int displayed = Math.min(53, m.output.items.size());
    // allocate up to 54 slots for items, but reserve backSlot
    Inventory inv = Bukkit.createInventory(new OutputHolder(m, displayed), 54, Utils.color(title));
    int idx = 0;
    int shown = 0;
    for (ItemStack it : m.output.items) {
      if (shown >= displayed)
        break;
      // skip slots that are reserved (backSlot)
      while (idx < 54 && (idx == backSlot || inv.getItem(idx) != null))
        idx++;
      if (idx >= 54)
        break;
      inv.setItem(idx, it.clone());
      shown++;
      idx++;
    }
    inv.setItem(backSlot, navItem(true, msg.getStringList("placeholders.back_lore")));
    p.openInventory(inv);
  }

  /**
   * Puts a blank-named gray pane into each listed slot that is still empty, leaving items and
   * placeholders already there. The reserved slots are also removed from the set, so they never
   * get a pane even if the list is edited to include them.
   */
  private void decorate(Inventory inv) {
    // Fill most slots with gray panes except main slots (fuel, ing, bottles, back,
    // next)
    Set<Integer> deco = new HashSet<>();
    // top row around the fuel and ingredient slots
    int[][] ranges = new int[][] { { 0, 2 }, { 6, 8 } };
    int[] singles = new int[] {
        4,
        9, 10, 11, 12, 13, 14, 15, 16, 17,
        18, 19, 21, 22, 23,
        25, 26, 27, 28, 29, 30, 32, 33, 34, 35,
        36, 37, 38, 39, 40, 41, 42, 43, 44,
        45, 46, 48, 49, 50, 52, 53
    };
    // apply ranges
    for (int[] r : ranges)
      for (int s = r[0]; s <= r[1]; s++)
        deco.add(s);
    for (int s : singles)
      deco.add(s);

    // remove reserved items
    deco.remove(ingSlot);
    deco.remove(fuelSlot);
    deco.remove(backSlot);
    deco.remove(nextSlot);
    for (int s : bottleSlots)
      deco.remove(s);

    ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
    pane = Lore.name(pane, " ");
    for (int slot : deco) {
      // Slots are checked against the inventory size, so a smaller inventory only gets the slots
      // it has.
      if (slot < 0 || slot >= inv.getSize())
        continue;
      if (inv.getItem(slot) == null)
        inv.setItem(slot, pane);
    }
  }

  /**
   * Builds a blank-named item of mat, or ITEM_FRAME if mat is null. Its lore lines have %time%
   * replaced by timeSeconds clamped at zero, and a null lore list gives empty lore.
   */
  private ItemStack placeholder(List<String> lore, Material mat, int timeSeconds) {
    ItemStack it = new ItemStack(mat == null ? Material.ITEM_FRAME : mat);
    it = Lore.name(it, " ");
    List<String> filled = new ArrayList<>();
    if (lore != null)
      for (String s : lore)
        filled.add(s.replace("%time%", String.valueOf(Math.max(0, timeSeconds))));
    it = Lore.lore(it, filled);
    return it;
  }

  /**
   * Back buttons are spectral arrows and next buttons plain arrows. onClick tells them apart by
   * slot, not by material.
   */
  private ItemStack navItem(boolean back, List<String> lore) {
    ItemStack it = new ItemStack(back ? Material.SPECTRAL_ARROW : Material.ARROW);
    it = Lore.name(it, " ");
    it = Lore.lore(it, lore);
    return it;
  }

  @EventHandler
  public void onClick(InventoryClickEvent e) {
    // A null clicked inventory means a click outside the window, which is left alone.
    if (e.getClickedInventory() == null)
      return;
    InventoryView view = e.getView();
    Inventory top = view.getTopInventory();
    InventoryHolder holder = top.getHolder();
    // For our custom GUIs: Stage, Output and Craft - cancel player movement actions
    if (holder instanceof StageHolder || holder instanceof OutputHolder || holder instanceof CraftHolder) {
      // Prevent shift-click and number keys that move items
      // into/out of top inventory
      if (e.isShiftClick()) {
        // These checks run for clicks in either half of the view. So shift-clicks, keyboard clicks
        // and hotbar number keys are blocked even in the player's own inventory while one of these
        // menus is open. All three could otherwise move items into or out of the top menu without
        // passing through the slot handling below.
        e.setCancelled(true);
        return;
      }
      if (e.getClick().isKeyboardClick()) {
        e.setCancelled(true);
        return;
      }
      if (e.getHotbarButton() != -1) {
        e.setCancelled(true);
        return;
      }
    }

    // In the output menu, back returns to stage 3 and a click on any top slot hands out that item.
    // Clicks in the player's own inventory are not cancelled.
    if (holder instanceof OutputHolder) {
      OutputHolder h = (OutputHolder) holder;
      int slot = e.getRawSlot();
      if (slot == backSlot) {
        e.setCancelled(true);
        ((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.UI_BUTTON_CLICK, 1f,
            1f);
        // return to stage 3
        openStage((Player) e.getWhoClicked(), h.machine, 3);
        return;
      }
      // clicking on output items collects them
      if (slot < top.getSize()) {
        e.setCancelled(true);
        ItemStack it = top.getItem(slot);
        if (it != null && it.getType() != Material.AIR) {
          // hand out only items still held by the machine's output
          if (h.machine.output.items.remove(it)) {
            // remove matches by ItemStack equality, so the item is only given while an equal stack
            // is still in the output list. For example, if another viewer already took it, nothing
            // is given. Anything that does not fit in the inventory is dropped at the player's
            // location.
            e.getWhoClicked().getInventory().addItem(it.clone()).values()
                .forEach(left -> e.getWhoClicked().getWorld().dropItemNaturally(e.getWhoClicked().getLocation(), left));
          }
          // The slot is cleared either way, so the menu stops showing the item.
          top.setItem(slot, null);
        }
        return;
      }
      return;
    }

    if (holder instanceof StageHolder) {
      StageHolder h = (StageHolder) holder;
      MachineState m = h.machine;
      int stage = h.stage;
      MachineState.Stage st = m.stage(stage);
      // prevent taking decorative panes
      if (e.getCurrentItem() != null && e.getCurrentItem().getType() == Material.GRAY_STAINED_GLASS_PANE) {
        // Any click on a gray pane is cancelled, including a pane in the player's own inventory.
        e.setCancelled(true);
        return;
      }

      if (e.getRawSlot() == backSlot) {
        e.setCancelled(true);
        ((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.UI_BUTTON_CLICK, 1f,
            1f);
        // The previous stage is clamped to at least 1, so back from stage 1 reopens stage 1.
        int prev = Math.max(1, stage - 1);
        if (prev == 4)
          openOutput((Player) e.getWhoClicked(), m);
        else
          openStage((Player) e.getWhoClicked(), m, prev);
        return;
      }
      if (e.getRawSlot() == nextSlot) {
        e.setCancelled(true);
        ((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.UI_BUTTON_CLICK, 1f,
            1f);
        // Next is clamped to 4, so from stage 3 it opens the output menu.
        int next = Math.min(4, stage + 1);
        if (next == 4)
          openOutput((Player) e.getWhoClicked(), m);
        else
          openStage((Player) e.getWhoClicked(), m, next);
        return;
      }
      // Ingredient slot: items can be inserted or taken at any time
      if (e.getRawSlot() == ingSlot) {
        // This slot never holds a real item. The click is cancelled, the count is kept in
        // MachineState.Stage, and the stage is reopened to redraw it.
        e.setCancelled(true);
        ItemStack cursor = e.getCursor();
        if (cursor != null && cursor.getType() != Material.AIR) {
          // if ingredient type empty or same type, allow
          if (st.ingredientType == null || st.ingredientType.getType() == cursor.getType()) {
            // only take as many as fit into the 64-item limit
            int add = Math.min(Math.max(0, 64 - st.ingredientCount), cursor.getAmount());
            // Only the material is stored, so the inserted item's name and other meta are dropped.
            // With 60 stored and 10 on the cursor, 4 are added, the count becomes 64 and 6 stay on
            // the cursor. A cursor of another material does nothing.
            st.ingredientType = new ItemStack(cursor.getType());
            st.ingredientCount = Math.min(64, st.ingredientCount + add);
            cursor.setAmount(cursor.getAmount() - add);
            e.setCursor(cursor.getAmount() <= 0 ? null : cursor);
            openStage((Player) e.getWhoClicked(), m, stage);
          }
        } else {
          // take up to one stack
          if (st.ingredientCount > 0) {
            // An empty cursor takes out up to 64, and anything that does not fit in the inventory
            // is dropped. The type is reset once the count reaches zero, so any material can go in
            // next.
            ItemStack give = st.ingredientType.clone();
            give.setAmount(Math.min(64, st.ingredientCount));
            st.ingredientCount -= give.getAmount();
            e.getWhoClicked().getInventory().addItem(give).values()
                .forEach(left -> e.getWhoClicked().getWorld().dropItemNaturally(e.getWhoClicked().getLocation(), left));
            if (st.ingredientCount <= 0)
              st.ingredientType = null;
            openStage((Player) e.getWhoClicked(), m, stage);
          }
        }
        return;
      }
      // Fuel slot: fuel can be inserted or taken at any time
      if (e.getRawSlot() == fuelSlot) {
        e.setCancelled(true);
        ItemStack cursor = e.getCursor();
        Material fuelMat = Material
            .matchMaterial(plugin.getConfig().getString("fuel.material", "BLAZE_POWDER"));
        int per = plugin.getConfig().getInt("fuel.charges_per_item", 3);
        Material want = fuelMat == null ? Material.BLAZE_POWDER : fuelMat;
        // Only the configured fuel material adds charges. Any other cursor, empty or not, falls
        // through to taking fuel out.
        if (cursor != null && cursor.getType() == want) {
          // only take as many items as fit under the charge limit
          int room = per > 0 ? Math.max(0, (64 * per - st.fuelCharges) / per) : 64;
          // room is how many whole items fit under the cap of 64 items' worth of charges. With 3
          // per item and 10 charges, (192 - 10) / 3 = 60, so a full stack adds 60 items, charges
          // reach 190, and 4 items stay on the cursor. A per of zero or less skips the division.
          int addItems = Math.min(Math.min(64, room), cursor.getAmount());
          st.fuelCharges = Math.min(64 * per, st.fuelCharges + addItems * per);
          cursor.setAmount(cursor.getAmount() - addItems);
          e.setCursor(cursor.getAmount() <= 0 ? null : cursor);
          openStage((Player) e.getWhoClicked(), m, stage);
        } else {
          // Fuel is only given back in whole items: 10 charges at 3 per item return 3 items and
          // leave 1 charge in the machine.
          if (per > 0 && st.fuelCharges >= per) {
            int items = Math.min(64, st.fuelCharges / per);
            ItemStack give = new ItemStack(want, Math.max(1, items));
            st.fuelCharges = Math.max(0, st.fuelCharges - items * per);
            e.getWhoClicked().getInventory().addItem(give).values()
                .forEach(left -> e.getWhoClicked().getWorld().dropItemNaturally(e.getWhoClicked().getLocation(), left));
            openStage((Player) e.getWhoClicked(), m, stage);
          }
        }
        return;
      }
      // bottles clicks
      for (int i = 0; i < 3; i++) {
        if (e.getRawSlot() == bottleSlots[i]) {
          // Bottle clicks are cancelled as well. The changes are not redrawn here but by the
          // ticker on its next run.
          e.setCancelled(true);
          ItemStack cursor = e.getCursor();
          if (cursor != null && cursor.getType() != Material.AIR) {
            // only water bottles into an empty holder at stage 1
            if (stage == 1 && st.bottle[i] == null && st.time[i] == 0) {
              // A bottle can only go in at stage 1, into an empty holder whose time is 0, and only
              // as a POTION that Lore.isWater accepts. Exactly one is taken from the cursor.
              if (cursor.getType() == Material.POTION && Lore.isWater(cursor)) {
                ItemStack put = cursor.clone();
                put.setAmount(1);
                st.bottle[i] = put;
                cursor.setAmount(cursor.getAmount() - 1);
                e.setCursor(cursor.getAmount() <= 0 ? null : cursor);
                // GUI will be refreshed by the inventory ticker
              }
            }
          } else {
            // With an empty cursor a bottle can be taken out at any stage, but only while its time
            // is 0.
            if (st.bottle[i] != null && st.time[i] == 0) {
              ItemStack give = st.bottle[i].clone();
              st.bottle[i] = null;
              e.getWhoClicked().getInventory().addItem(give).values()
                  .forEach(left -> e.getWhoClicked().getWorld().dropItemNaturally(e.getWhoClicked().getLocation(), left));
            }
          }
          return;
        }
      }
      // decorative slots - cancel
      if (e.getRawSlot() < top.getSize()) {
        // Raw slots below the top size belong to the menu, while clicks in the player's inventory
        // are not cancelled.
        e.setCancelled(true);
        return;
      }
    } else if (holder instanceof CraftHolder) {
      // craft inventory click handling: allow placing items in grid slots
      int[] craft = new int[] { 3, 4, 5, 12, 13, 14, 21, 22, 23 };
      Set<Integer> craftSet = new HashSet<>();
      for (int s : craft)
        craftSet.add(s);

      int slot = e.getRawSlot();
      // Reset
      if (slot == 10) {
        // Reset only empties the nine grid slots; recipe.yml is left unchanged until the next
        // save.
        e.setCancelled(true);
        for (int s : craft)
          top.setItem(s, null);
        ((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.UI_BUTTON_CLICK, 1f,
            1f);
        return;
      }
      // Save: read the craft grid into recipe.yml and notify player
      if (slot == 16) {
        e.setCancelled(true);
        // A fresh configuration is saved, so recipe.yml is overwritten as a whole. It gets enabled
        // set and nine type/amount entries in grid order, with empty cells written as AIR with
        // amount 0, which is the form openCraft reads back.
        YamlConfiguration y = new YamlConfiguration();
        y.set("enabled", true);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int s : craft) {
          ItemStack it = top.getItem(s);
          Map<String, Object> m = new HashMap<>();
          if (it == null || it.getType() == Material.AIR) {
            m.put("type", "AIR");
            m.put("amount", 0);
          } else {
            m.put("type", it.getType().name());
            m.put("amount", Math.max(1, it.getAmount()));
          }
          list.add(m);
        }
        y.set("matrix", list);
        try {
          y.save(new File(plugin.getDataFolder(), "recipe.yml"));
          e.getWhoClicked().sendMessage(Utils.color("&aРецепт сохранен."));
          ((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(),
              Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
        } catch (Exception ex) {
          // A failed save is reported to the player with the exception message instead of being
          // thrown.
          e.getWhoClicked().sendMessage(Utils.color("&cОшибка сохранения рецепта: ") + ex.getMessage());
        }
        return;
      }

      // allow placing/taking items into craft grid
      if (slot < top.getSize()) {
        // Slots outside the grid, panes included, do not react to clicks.
        if (!craftSet.contains(slot)) {
          // clicking pane or other decorative slot - cancel
          e.setCancelled(true);
          return;
        }
        // copy the cursor item into the slot or clear the slot
        ItemStack cursor = e.getCursor();
        ItemStack current = e.getCurrentItem();
        // A non-empty cursor puts a new stack of its material and amount, capped at 64, into the
        // slot. Because the event is cancelled, the cursor keeps its items and the meta of the
        // cursor item is not copied.
        e.setCancelled(true);
        // update top inventory based on cursor
        if (cursor != null && cursor.getType() != Material.AIR) {
          ItemStack put = new ItemStack(cursor.getType(), Math.min(64, cursor.getAmount()));
          top.setItem(slot, put);
        } else if (current != null && current.getType() != Material.AIR) {
          // the slot holds a copy, so it is cleared and nothing goes to the cursor
          top.setItem(slot, null);
        }
        return;
      }
    }
  }

  @EventHandler
  public void onClose(InventoryCloseEvent e) {
    // if closing our stage or craft GUI, stop its ticker
    if ((e.getInventory().getHolder() instanceof StageHolder || e.getInventory().getHolder() instanceof CraftHolder)
        && e.getPlayer() instanceof Player) {
      // Closing a stage or craft menu cancels the player's refresh task. This also fires when a
      // stage menu is replaced by another menu, so moving from a stage to the output menu leaves
      // no task running.
      stopTicker((Player) e.getPlayer());
    }
  }
}
