package com.zenleto.kastbrewing;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.TileState;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Redirects hopper moves into and out of marked stands to the machine state, never to the stand's
 * own inventory.
 */
public class HopperListener implements Listener {
	private final KastAutoBrewingPlugin plugin;

	public HopperListener(KastAutoBrewingPlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns a machine only for brewing stands whose tile data carries the machine key byte.
	 * Plain stands give null.
	 */
	private MachineState machineOfInventory(Inventory inv) {
		if (inv == null)
			return null;
		InventoryHolder h = inv.getHolder();
		if (h instanceof BrewingStand bs) {
			Block b = bs.getBlock();
			BlockState state = b.getState();
			if (state instanceof TileState ts) {
				PersistentDataContainer pdc = ts.getPersistentDataContainer();
				if (pdc.has(plugin.keyMachine(), PersistentDataType.BYTE)) {
					return plugin.machines().getAt(b);
				}
			}
		}
		return null;
	}

	@EventHandler
	public void onMove(InventoryMoveItemEvent e) {
		// Destination: water in -> stage1 bottle slots
		MachineState destM = machineOfInventory(e.getDestination());
		// Every move into a machine is cancelled. Only a plain water bottle is taken, into the
		// first empty stage-1 slot.
		if (destM != null) {
			ItemStack item = e.getItem();
			if (item != null && item.getType() == Material.POTION && Lore.isWater(item)) {
				// allow putting into stage1 free slot
				for (int i = 0; i < 3; i++) {
					if (destM.stage1.bottle[i] == null) {
						// remove one from source
						Inventory src = e.getSource();
						if (src != null) {
							// This removes the first plain water bottle in the source, which may
							// not be the stack the event offered.
							for (int s = 0; s < src.getSize(); s++) {
								ItemStack slot = src.getItem(s);
								if (slot != null && slot.getType() == Material.POTION && Lore.isWater(slot)) {
									slot.setAmount(slot.getAmount() - 1);
									if (slot.getAmount() <= 0)
										src.setItem(s, null);
									break;
								}
							}
						}
						// put one water into bottle slot i
						ItemStack water = new ItemStack(Material.POTION, 1);
						PotionMeta pm = (PotionMeta) water.getItemMeta();
						if (pm != null) {
							pm.setBasePotionData(new PotionData(PotionType.WATER, false , false));
							water.setItemMeta(pm);
						}
						// A new plain water bottle is stored, so the source item's name or lore is
						// not carried over.
						destM.stage1.bottle[i] = water;
						e.setCancelled(true);
						return;
					}
				}
				// slots full -> cancel as well
				e.setCancelled(true);
				return;
			} else {
				// not allowed items into machine
				e.setCancelled(true);
				return;
			}
		}
		// Source: machine -> output
		MachineState srcM = machineOfInventory(e.getSource());
		// Pulls from a machine are always cancelled. At most one output entry moves per event, and
		// only when it fits whole.
		if (srcM != null) {
			// hoppers never pull the stand's own contents; they are fed from the machine's output instead
			if (!srcM.output.items.isEmpty()) {
				// allow exactly one item pull per event: move first and consume
				ItemStack take = srcM.output.items.get(0).clone();
				Inventory dest = e.getDestination();
				if (dest.addItem(take).isEmpty()) {
					srcM.output.items.remove(0);
					e.setCancelled(true);
				} else {
					e.setCancelled(true);
				}
			} else {
				e.setCancelled(true);
			}
			return;
		}
	}
}
