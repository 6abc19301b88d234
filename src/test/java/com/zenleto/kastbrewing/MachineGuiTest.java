/*
 * Before each test, opens stage 1 of a newly placed machine with a right click. Each test then
 * works the screen as a player would, putting items on the cursor and clicking slots of the
 * 54-slot screen. Slot 3 takes fuel and slot 5 the ingredient. Slots 20 and 24 show bottles 0 and
 * 1. Slots 47 and 51 move back and forward between screens 1 to 4, and screen 4 lists the output.
 */
package com.zenleto.kastbrewing;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionType;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The stage GUIs 1 to 3 and the output GUI of a machine. */
class MachineGuiTest extends ServerTest {
    private MachineState m;
    private InventoryView view;

    @BeforeEach
    void open() {
        m = placeMachine(world.getBlockAt(0, 64, 0));
        player.interact(world.getBlockAt(0, 64, 0), Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND);
        view = player.getOpenInventory();
    }

    /**
     * Read anew on each call, because navigating opens a different inventory with another title.
     */
    private Inventory top() { return player.getOpenInventory().getTopInventory(); }

    private void clickWith(ItemStack cursor, int slot) {
        player.getOpenInventory().setCursor(cursor);
        player.click(slot, ClickType.LEFT);
    }

    @Test
    void stageGuiTakesFuelIngredientAndWaterAndNavigates() {
        assertEquals(54, top().getSize());
        clickWith(new ItemStack(Material.BLAZE_POWDER, 2), 3);
        clickWith(new ItemStack(Material.NETHER_WART, 5), 5);
        clickWith(potion(PotionType.WATER), 20);
        // Two blaze powders give 6 charges, so the default is 3 charges per powder. The slots keep
        // showing what was put in.
        assertEquals(6, m.stage1.fuelCharges);
        assertEquals(5, m.stage1.ingredientCount);
        assertTrue(Lore.isWater(m.stage1.bottle[0]));
        assertNull(player.getOpenInventory().getCursor());
        assertEquals(new ItemStack(Material.BLAZE_POWDER, 2), top().getItem(3));
        assertEquals(new ItemStack(Material.NETHER_WART, 5), top().getItem(5));

        seconds(1);
        assertEquals(Material.POTION, top().getItem(20).getType());
        // Slot 0 is filler. Slot 60 lies past the 54 top slots in the player's inventory, and
        // shift-clicks from there are blocked too.
        assertTrue(player.click(0, ClickType.LEFT).isCancelled());
        assertTrue(player.click(60, ClickType.SHIFT_LEFT).isCancelled());

        player.click(20, ClickType.LEFT);
        assertNull(m.stage1.bottle[0]);
        assertTrue(Lore.isWater(player.getInventory().getItem(0)));
        player.click(5, ClickType.LEFT);
        assertEquals(new ItemStack(Material.NETHER_WART, 5), player.getInventory().getItem(1));
        // From 5 charges, a click hands back one whole powder (3 charges) and keeps the remaining
        // 2 in the machine.
        m.stage1.fuelCharges = 5;
        player.click(3, ClickType.LEFT);
        assertEquals(2, m.stage1.fuelCharges);
        assertEquals(new ItemStack(Material.BLAZE_POWDER, 1), player.getInventory().getItem(2));

        player.click(51, ClickType.LEFT);
        assertEquals("Авто-зельеварка : 2/4", player.getOpenInventory().getTitle());
        player.click(47, ClickType.LEFT);
        assertEquals("Авто-зельеварка : 1/4", player.getOpenInventory().getTitle());
    }

    @Test
    void openGuiIsRefreshedEverySecond() {
        m.stage1.bottle[1] = potion(PotionType.WATER);
        m.stage1.time[1] = 7;
        m.stage1.fuelCharges = 4;
        seconds(1);
        // Bottle 1 is drawn in slot 24 with its remaining time in the lore. 4 charges display as 2
        // powders, so the count is rounded up from 4/3.
        assertTrue(top().getItem(24).getItemMeta().getLore().get(0).contains("7 сек."));
        assertEquals(new ItemStack(Material.BLAZE_POWDER, 2), top().getItem(3));

        m.stage1.bottle[1] = null;
        seconds(1);
        // An empty bottle slot shows a glass bottle.
        assertEquals(Material.GLASS_BOTTLE, top().getItem(24).getType());
    }

    @Test
    void slotsRefuseWhatDoesNotBelong() {
        clickWith(new ItemStack(Material.NETHER_WART, 1), 5);
        // With nether wart already in, sugar is refused and stays on the cursor.
        clickWith(new ItemStack(Material.SUGAR, 3), 5);
        assertEquals(3, player.getOpenInventory().getCursor().getAmount());
        assertEquals(1, m.stage1.ingredientCount);
        clickWith(new ItemStack(Material.NETHER_WART, 64), 5);
        // 1 plus 64 wart is capped at 64. The spare wart goes to the player's inventory, not back
        // to the cursor.
        assertEquals(64, m.stage1.ingredientCount);
        assertEquals(new ItemStack(Material.NETHER_WART, 1), player.getInventory().getItem(0));

        clickWith(new ItemStack(Material.SUGAR, 3), 3);
        assertEquals(0, m.stage1.fuelCharges);
        clickWith(new ItemStack(Material.BLAZE_POWDER, 60), 3);
        clickWith(new ItemStack(Material.BLAZE_POWDER, 10), 3);
        // 60 then 10 powders would be 210 charges. The cap is 64 powders (192 charges), and the 6
        // left over go to the inventory.
        assertEquals(64 * 3, m.stage1.fuelCharges);
        assertEquals(new ItemStack(Material.BLAZE_POWDER, 6), player.getInventory().getItem(1));

        clickWith(potion(PotionType.AWKWARD), 20);
        // Stage 1 refuses awkward potions, and stage 2 refuses water.
        assertNull(m.stage1.bottle[0]);
        player.click(51, ClickType.LEFT);
        clickWith(potion(PotionType.WATER), 20);
        assertNull(m.stage2.bottle[0]);
    }

    @Test
    void outputGuiHandsItemsOver() {
        // 54 items fill the output. The first is speed so that its hand-over can be told apart
        // from the rest.
        for (int i = 0; i < 54; i++) m.output.add(potion(i == 0 ? PotionType.SPEED : PotionType.REGEN));
        player.click(51, ClickType.LEFT);
        player.click(51, ClickType.LEFT);
        player.click(51, ClickType.LEFT);
        assertEquals("Авто-зельеварка : 4/4", player.getOpenInventory().getTitle());
        assertEquals(Material.SPECTRAL_ARROW, top().getItem(47).getType());
        assertEquals(potion(PotionType.REGEN), top().getItem(53));

        player.click(0, ClickType.LEFT);
        assertEquals(potion(PotionType.SPEED), player.getInventory().getItem(0));
        assertEquals(53, m.output.items.size());
        assertNull(top().getItem(0));
        for (int i = 1; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Material.SUGAR, 64));
        // With every player slot filled, the taken potion is dropped into the world instead.
        player.click(1, ClickType.LEFT);
        assertTrue(world.getEntities().stream().anyMatch(d -> d instanceof Item i && i.getItemStack().equals(potion(PotionType.REGEN))));

        player.click(47, ClickType.LEFT);
        assertEquals("Авто-зельеварка : 3/4", player.getOpenInventory().getTitle());
    }
}
