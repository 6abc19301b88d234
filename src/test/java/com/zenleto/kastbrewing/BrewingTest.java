/*
 * Tests brewing on a machine placed at 0,64,0 before each test. Each test fills the machine's
 * three stages directly and lets server ticks pass in whole seconds. Together the tests fix when a
 * batch starts (three bottles, an ingredient and a fuel charge) and what each stage makes from its
 * base and ingredient. They also cover how long a batch takes and what happens when the next stage
 * or the output has no room. Results are read from the next stage's bottles, or from the output
 * list after stage 3.
 */
package com.zenleto.kastbrewing;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The engine's once-a-second pass over the three stages and the output. */
class BrewingTest extends ServerTest {
    private Block block;
    private MachineState m;

    @BeforeEach
    void place() {
        block = world.getBlockAt(0, 64, 0);
        m = placeMachine(block);
    }

    /**
     * Fills the first bottles slots with plain base potions. A null ingredient leaves the stage's
     * ingredient fields untouched; otherwise ingredientCount is set to one, so tests that need
     * more set it afterwards.
     */
    private static void load(MachineState.Stage st, int bottles, PotionType base, Material ingredient, int fuel) {
        for (int i = 0; i < bottles; i++) st.bottle[i] = potion(base);
        if (ingredient != null) {
            st.ingredientType = new ItemStack(ingredient);
            st.ingredientCount = 1;
        }
        st.fuelCharges = fuel;
    }

    @Test
    void waterBrewsThroughThreeStagesIntoTheOutputAndTheContainerBelow() {
        load(m.stage1, 3, PotionType.WATER, Material.NETHER_WART, 1);
        load(m.stage2, 0, null, Material.SUGAR, 1);
        load(m.stage3, 0, null, Material.REDSTONE, 1);
        // After 2 s stage 1 is brewing and shows smoke. By 21 s its batch has reached stage 2 as
        // awkward potions. By 61 s all three bottles have passed through stages 2 and 3 into the
        // output.
        seconds(2);
        assertTrue(m.stage1.isBrewing());
        assertTrue(world.getParticles().contains(Particle.SMOKE_NORMAL));
        seconds(19);
        assertEquals(new PotionData(PotionType.AWKWARD, false, false), baseOf(m.stage2.bottle[2]));
        assertTrue(world.getSounds().contains(Sound.BLOCK_BREWING_STAND_BREW));
        seconds(40);
        assertEquals(3, m.output.items.size());
        // Sugar turns awkward into speed, and redstone then extends it, hence extended is true.
        assertEquals(new PotionData(PotionType.SPEED, true, false), baseOf(m.output.items.get(0)));

        Block below = block.getRelative(BlockFace.DOWN);
        // A hopper under the block takes one result per second. The output drops from 3 to 2, and
        // the hopper's first slot gets extended speed.
        below.setType(Material.HOPPER);
        seconds(1);
        assertEquals(2, m.output.items.size());
        assertEquals(new PotionData(PotionType.SPEED, true, false), baseOf(((Container) below.getState()).getInventory().getItem(0)));
    }

    @ParameterizedTest
    @CsvSource({
            "1, WATER, NETHER_WART, POTION, AWKWARD, false, false",
            "1, WATER, SUGAR, POTION, WATER, false, false",
            "2, AWKWARD, SUGAR, POTION, SPEED, false, false",
            "2, AWKWARD, RABBIT_FOOT, POTION, JUMP, false, false",
            "2, AWKWARD, GHAST_TEAR, POTION, REGEN, false, false",
            "2, AWKWARD, MAGMA_CREAM, POTION, FIRE_RESISTANCE, false, false",
            "2, AWKWARD, GLISTERING_MELON_SLICE, POTION, INSTANT_HEAL, false, false",
            "2, AWKWARD, GOLDEN_CARROT, POTION, NIGHT_VISION, false, false",
            "2, AWKWARD, SPIDER_EYE, POTION, POISON, false, false",
            "2, AWKWARD, BLAZE_POWDER, POTION, STRENGTH, false, false",
            "2, AWKWARD, PUFFERFISH, POTION, WATER_BREATHING, false, false",
            "2, AWKWARD, PHANTOM_MEMBRANE, POTION, SLOW_FALLING, false, false",
            "2, AWKWARD, TURTLE_HELMET, POTION, TURTLE_MASTER, false, false",
            "2, WATER, SUGAR, POTION, WATER, false, false",
            "3, SPEED, REDSTONE, POTION, SPEED, true, false",
            "3, AWKWARD, REDSTONE, POTION, AWKWARD, false, false",
            "3, SPEED, GLOWSTONE_DUST, POTION, SPEED, false, true",
            "3, SPEED, GUNPOWDER, SPLASH_POTION, SPEED, false, false",
            "3, SPEED, DRAGON_BREATH, LINGERING_POTION, SPEED, false, false",
            "3, NIGHT_VISION, FERMENTED_SPIDER_EYE, POTION, INVISIBILITY, false, false",
            "3, POISON, FERMENTED_SPIDER_EYE, POTION, POISON, false, false" })
    void brewResults(int stage, PotionType base, Material ingredient, Material type, PotionType result,
            boolean extended, boolean upgraded) {
        // Each case waits 21 s, one batch. Results of stages 1 and 2 land in the next stage's
        // first bottle; results of stage 3 land in the output. Rows where the pair has no effect,
        // such as water with sugar or awkward with redstone, expect the base back unchanged.
        load(m.stage(stage), 3, base, ingredient, 1);
        seconds(21);
        ItemStack out = stage == 3 ? m.output.items.get(0) : m.stage(stage + 1).bottle[0];
        assertEquals(type, out.getType());
        assertEquals(new PotionData(result, extended, upgraded), baseOf(out));
    }

    @Test
    void aBatchNeedsThreeBottlesAnIngredientAndAFuelCharge() {
        load(m.stage1, 3, PotionType.WATER, Material.NETHER_WART, 0);
        load(m.stage2, 3, PotionType.AWKWARD, null, 1);
        load(m.stage3, 2, PotionType.SPEED, Material.REDSTONE, 1);
        // Each stage misses one need: stage 1 has no fuel, stage 2 no ingredient, stage 3 only two
        // bottles. After 3 s nothing brews and stage 3 still has its charge. Its two bottles are
        // not flushed, because they still have an ingredient and fuel.
        seconds(3);
        for (int s = 1; s <= 3; s++) assertFalse(m.stage(s).isBrewing(), "stage " + s);
        assertEquals(1, m.stage3.fuelCharges);
        assertTrue(m.output.items.isEmpty());
    }

    @Test
    void finishedBottlesWaitWithoutANewBatchWhenTheNextStageLacksRoom() {
        load(m.stage1, 3, PotionType.WATER, Material.NETHER_WART, 2);
        m.stage1.ingredientCount = 2;
        load(m.stage2, 1, PotionType.WATER, Material.SUGAR, 0);
        // There is enough ingredient and fuel for two batches. But stage 2 already holds one
        // bottle and has no fuel, so after 45 s only one batch has been used. The finished bottles
        // wait in stage 1, leaving stage 2's second slot empty.
        seconds(45);
        assertEquals(1, m.stage1.ingredientCount);
        assertEquals(1, m.stage1.fuelCharges);
        assertNull(m.stage2.bottle[1]);
        // Emptying stage 2's occupied slot lets all three awkward bottles move over within one
        // second.
        m.stage2.bottle[0] = null;
        seconds(1);
        for (ItemStack b : m.stage2.bottle) assertEquals(PotionType.AWKWARD, baseOf(b).getType());
    }

    @Test
    void oneOrTwoIdleBottlesWithoutIngredientOrFuelAreFlushedToTheOutput() {
        // Two bottles with no ingredient or fuel never make a batch. Within 4 s both go to the
        // output unchanged.
        load(m.stage1, 2, PotionType.WATER, null, 0);
        seconds(4);
        assertEquals(2, m.output.items.size());
        assertEquals(PotionType.WATER, baseOf(m.output.items.get(1)).getType());
    }

    @Test
    void resultsThatDoNotFitTheFullOutputWaitForRoom() throws Exception {
        // configure restarts the server, so the machine is fetched again afterwards. Even with an
        // unknown sound name, the brewing-stand sound is still expected.
        configure("sound.brew_done", "NO_SUCH_SOUND");
        m = plugin.machines().getAt(block);
        // 53 of the 54 output slots are taken, so only one of the three upgraded results fits. The
        // other two wait and are not lost.
        for (int i = 0; i < 53; i++) m.output.add(potion(PotionType.WATER));
        load(m.stage3, 3, PotionType.SPEED, Material.GLOWSTONE_DUST, 2);
        seconds(21);
        assertEquals(54, m.output.items.size());
        assertFalse(m.output.add(potion(PotionType.WATER)));
        assertNull(m.stage3.bottle[0]);
        assertTrue(world.getSounds().contains(Sound.BLOCK_BREWING_STAND_BREW));
        // Freeing two slots lets both waiting results in within a second, so the output is back at
        // 54 with an upgraded speed potion last.
        m.output.items.subList(0, 2).clear();
        seconds(1);
        assertEquals(54, m.output.items.size());
        assertTrue(baseOf(m.output.items.get(53)).isUpgraded());
    }
}
