// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;

/**
 * A player with an inventory, an open view and the messages and sounds it got. Its actions fire the
 * events that a server fires for them and, unless cancelled, do what the server does.
 */
public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private InventoryView view;
    private boolean sneaking;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public PlayerInventory getInventory() { return inventory; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public List<String> getMessages() { return messages; }
    public List<Sound> getSounds() { return sounds; }
    public InventoryView getOpenInventory() { return view; }

    @Override
    public void sendMessage(String message) { messages.add(message); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }

    /** The view that this replaces is closed first. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, inventory, this);
        return view;
    }

    /** The item on the cursor goes back into the player's inventory. */
    public void closeInventory() {
        InventoryView old = view;
        view = null;
        if (old == null) return;
        if (old.getCursor() != null) inventory.addItem(old.getCursor());
        call(new InventoryCloseEvent(old));
    }

    /** Places one of the main-hand item as the block b. */
    public BlockPlaceEvent placeBlock(Block b) {
        ItemStack hand = inventory.getItemInMainHand();
        b.setType(hand.getType());
        BlockPlaceEvent e = call(new BlockPlaceEvent(b, hand, this));
        if (e.isCancelled()) {
            b.setType(Material.AIR);
        } else {
            hand.setAmount(hand.getAmount() - 1);
            inventory.setItemInMainHand(hand.getAmount() > 0 ? hand : null);
        }
        return e;
    }

    /** Breaks b; unless told otherwise, the block drops itself as an item. */
    public BlockBreakEvent breakBlock(Block b) {
        BlockBreakEvent e = call(new BlockBreakEvent(b, this));
        if (e.isCancelled()) return e;
        if (e.isDropItems()) b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(b.getType()));
        b.setType(Material.AIR);
        return e;
    }

    public PlayerInteractEvent interact(Block b, Action action, EquipmentSlot hand) {
        return call(new PlayerInteractEvent(this, action, b, hand));
    }

    /** A click on a raw slot of the open view; uncancelled, cursor and slot swap. */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        InventoryView v = view;
        InventoryClickEvent e = call(new InventoryClickEvent(v, rawSlot, type));
        Inventory clicked = e.getClickedInventory();
        if (!e.isCancelled() && clicked != null) {
            ItemStack current = clicked.getItem(e.getSlot());
            clicked.setItem(e.getSlot(), v.getCursor());
            v.setCursor(current);
        }
        return e;
    }

    /** Lays nine items into a crafting table's grid; the result comes from the kept recipes. */
    public CraftingInventory craft(ItemStack... matrix) {
        CraftingInventory grid = new CraftingInventory();
        grid.setMatrix(matrix);
        openInventory(grid);
        prepare(grid);
        return grid;
    }

    /** Takes the result of the open grid; a kept recipe's result uses up one of each grid item. */
    public CraftItemEvent takeResult(boolean shift) {
        CraftingInventory grid = (CraftingInventory) view.getTopInventory();
        ItemStack result = grid.getResult();
        boolean kept = Bukkit.getServer().findRecipe(grid.getMatrix()) != null;
        CraftItemEvent e = call(new CraftItemEvent(grid, this, shift));
        if (e.isCancelled() || result == null) return e;
        inventory.addItem(result);
        if (kept) {
            ItemStack[] m = grid.getMatrix();
            for (ItemStack it : m) if (it != null) it.setAmount(it.getAmount() - 1);
            grid.setMatrix(m);
        }
        prepare(grid);
        return e;
    }

    private void prepare(CraftingInventory grid) {
        ShapedRecipe recipe = Bukkit.getServer().findRecipe(grid.getMatrix());
        grid.setResult(recipe == null ? null : recipe.getResult());
        call(new PrepareItemCraftEvent(grid));
    }

    private <E extends Event> E call(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }
}
