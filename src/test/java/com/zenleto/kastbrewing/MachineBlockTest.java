/*
 * Tests a machine block's life on the test server. Placing the flagged machine item creates a
 * MachineState, a two-line hologram of invisible marker armor stands, and a byte flag in the
 * block's persistent data. Other items create none of these. Breaking, right-clicking and hopper
 * transfers in and out are driven through player actions and server.moveItem.
 */
package com.zenleto.kastbrewing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Container;
import org.bukkit.block.TileState;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

/** Placing, breaking and opening a machine, and hoppers beside it. */
class MachineBlockTest extends ServerTest {
    /**
     * True when the block's tile entity carries the plugin's machine key as a byte. The block
     * state is read fresh on each call.
     */
    private boolean flagged(Block block) {
        return ((TileState) block.getState()).getPersistentDataContainer().has(plugin.keyMachine(), PersistentDataType.BYTE);
    }

    @Test
    void placedMachineGetsAHologramAndATileFlag() {
        Block at = world.getBlockAt(0, 64, 0);
        assertNotNull(placeMachine(at));
        // The cast fails if any other entity exists, so this also asserts that only armor stands
        // were spawned.
        List<ArmorStand> stands = world.getEntities().stream().map(ArmorStand.class::cast).toList();
        assertEquals(List.of("\u00a7eАвто Зелье-Варка", "\u00a77ПКМ - открыть"), stands.stream().map(ArmorStand::getCustomName).toList());
        assertTrue(stands.stream().allMatch(s -> s.isMarker() && s.isInvisible()));
        assertEquals(List.of("\u00a7aАвто-зельеварка установлена."), player.getMessages());
        assertTrue(flagged(at));
    }

    @Test
    void onlyTheFlaggedItemPlacedAsTheConfiguredBlockMakesAMachine() {
        ItemStack asHopper = ItemFactory.createMachineItem();
        // Same meta and flag, but hopper type. The plugin refuses it and names the required
        // material in its message.
        asHopper.setType(Material.HOPPER);
        player.getInventory().setItemInMainHand(asHopper);
        Block hopper = world.getBlockAt(0, 64, 0);
        player.placeBlock(hopper);
        assertNull(plugin.machines().getAt(hopper));
        assertTrue(player.getMessages().get(0).contains("Этот предмет нужно ставить как BREWING_STAND"));

        Block plain = world.getBlockAt(1, 64, 0);
        // A plain brewing stand without the flag gives no machine, no tile flag and no hologram.
        player.getInventory().setItemInMainHand(new ItemStack(Material.BREWING_STAND));
        player.placeBlock(plain);
        assertNull(plugin.machines().getAt(plain));
        assertFalse(flagged(plain));
        assertTrue(world.getEntities().isEmpty());
    }

    @Test
    void brokenMachineDropsOneFreshMachineItem() {
        Block at = world.getBlockAt(0, 64, 0);
        // Even with a potion in the output, breaking drops a single entity: a machine item like a
        // new one. Message 0 is the placement notice, hence index 1 for the removal notice.
        placeMachine(at).output.add(potion(PotionType.SPEED));
        player.breakBlock(at);
        assertNull(plugin.machines().getAt(at));
        assertEquals(1, world.getEntities().size());
        assertTrue(ItemFactory.createMachineItem().isSimilar(((Item) world.getEntities().get(0)).getItemStack()));
        assertEquals("\u00a7cАвто-зельеварка убрана.", player.getMessages().get(1));
    }

    @Test
    void rightClickWithTheMainHandOpensStageOne() {
        Block at = world.getBlockAt(0, 64, 0);
        placeMachine(at);
        // Left clicks, off-hand clicks and sneaking with an item in hand are not cancelled and
        // open nothing.
        assertFalse(player.interact(at, Action.LEFT_CLICK_BLOCK, EquipmentSlot.HAND).isCancelled());
        assertFalse(player.interact(at, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.OFF_HAND).isCancelled());
        player.setSneaking(true);
        player.getInventory().setItemInMainHand(new ItemStack(Material.HOPPER));
        assertFalse(player.interact(at, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND).isCancelled());
        assertNull(player.getOpenInventory());

        player.setSneaking(false);
        // Without sneaking, a main-hand right click opens stage 1 even while a hopper is still
        // held. The event is cancelled, so the vanilla stand screen does not open.
        assertTrue(player.interact(at, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND).isCancelled());
        UIs.StageHolder h = (UIs.StageHolder) player.getOpenInventory().getTopInventory().getHolder();
        assertEquals(1, h.stage);
        assertEquals("Авто-зельеварка : 1/4", player.getOpenInventory().getTitle());
    }

    private Inventory hopper(int x, ItemStack... items) {
        // The hopper's position does not matter to these tests, because moveItem names both
        // inventories itself.
        Block h = world.getBlockAt(x, 70, 0);
        h.setType(Material.HOPPER);
        Inventory inv = ((Container) h.getState()).getInventory();
        for (ItemStack it : items) inv.addItem(it);
        return inv;
    }

    @Test
    void hoppersPushWaterInAndPullTheOutput() {
        Block at = world.getBlockAt(0, 64, 0);
        MachineState m = placeMachine(at);
        Inventory machine = ((BrewingStand) at.getState()).getInventory();
        Inventory above = hopper(0, potion(PotionType.WATER), potion(PotionType.WATER));
        // The push is cancelled, yet one water bottle from the hopper's first slot ends up in
        // stage 1 bottle 0, while the second bottle stays in the hopper.
        assertTrue(server.moveItem(above, machine).isCancelled());
        assertTrue(Lore.isWater(m.stage1.bottle[0]));
        assertNull(above.getItem(0));
        assertNotNull(above.getItem(1));

        m.output.add(potion(PotionType.SPEED));
        m.output.add(potion(PotionType.REGEN));
        Inventory below = hopper(1);
        // A pull hands over only the first output item and leaves the later one in the list.
        server.moveItem(machine, below);
        assertEquals(potion(PotionType.SPEED), below.getItem(0));
        assertEquals(List.of(potion(PotionType.REGEN)), m.output.items);
    }

    @Test
    void hoppersGiveMachinesNothingButPlainWaterAndLeavePlainStandsAlone() {
        Block at = world.getBlockAt(0, 64, 0);
        MachineState m = placeMachine(at);
        Inventory above = hopper(0, potion(PotionType.AWKWARD));
        // Awkward potions are refused: the event is cancelled, and the potion stays in the hopper.
        assertTrue(server.moveItem(above, ((BrewingStand) at.getState()).getInventory()).isCancelled());
        assertEquals(potion(PotionType.AWKWARD), above.getItem(0));
        assertNull(m.stage1.bottle[0]);

        Block plain = world.getBlockAt(1, 64, 0);
        plain.setType(Material.BREWING_STAND);
        Inventory plainInv = ((BrewingStand) plain.getState()).getInventory();
        // A plain brewing stand is left alone, so the vanilla move goes ahead.
        assertFalse(server.moveItem(above, plainInv).isCancelled());
        assertEquals(potion(PotionType.AWKWARD), plainInv.getItem(0));
    }
}
