/*
 * Runs the automatic brewing for every placed machine on a fixed server-tick schedule. start
 * schedules one pass every 20 ticks. Each pass walks stages 1 to 3 of each machine: it starts a
 * batch when all three bottle slots of a stage are loaded, counts timers down, and passes finished
 * bottles, rebrewed by brewResult, to the next stage or to the machine's output. After the stages,
 * a pass ticks the machine's particles and pushes at most one output item into an inventory block
 * directly below. Stage slots, output and the machine list are read and changed in place.
 */
package com.zenleto.kastbrewing;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class BrewerEngine {
    private final KastAutoBrewingPlugin plugin;
    /**
     * Id of the scheduled repeating task, or -1 before start has scheduled one; start uses it to
     * cancel a running task before scheduling again.
     */
    private int taskId = -1;

    public BrewerEngine(KastAutoBrewingPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Calling start while a task is scheduled cancels that task first, so this engine does not
     * keep two repeating passes.
     */
    public void start() {
        if (taskId != -1) stop();
        // The first pass runs 20 ticks after start and then every 20 ticks; the timer values below
        // count these passes, not ticks.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (MachineState m : plugin.machines().all()) {

                // STAGES LOGIC
                for (int stg = 1; stg <= 3; stg++) {
                    // Stages are handled in order 1, 2, 3 within one pass, so bottles moved into
                    // the next stage are counted by that stage in the same pass and can start its
                    // batch at once.
                    MachineState.Stage st = m.stage(stg);

                    // 1) IDLE / BATCH START when no slot is brewing
                    int idle = 0, brewing = 0;
                    // A slot counts as idle when it holds a bottle with a zero timer; an empty
                    // slot counts as neither idle nor brewing.
                    for (int i = 0; i < 3; i++) {
                        if (st.bottle[i] != null && st.time[i] == 0) idle++;
                        if (st.time[i] > 0) brewing++;
                    }
                    // New batches and flushes happen only when no slot of the stage is brewing, so
                    // the three slots of a batch always run together.
                    if (brewing == 0) {
                        // A batch needs all three slots filled, and it consumes one ingredient and
                        // one fuel charge for the whole batch, not one per bottle.
                        if (idle == 3) {
                            // batch start if ingredient+fuel available
                            if (st.ingredientCount > 0 && st.fuelCharges > 0) {
                                st.ingredientCount--;
                                st.fuelCharges--;
                                // Each timer starts at 20 and is decremented in step 2 of this
                                // same pass, so a batch finishes on the 20th pass counting the
                                // start pass: 20 becomes 19 now, then 0 nineteen passes later.
                                for (int i = 0; i < 3; i++) st.time[i] = 20;
                            }
                        } else if (idle > 0) {
                            // flush to next stage or output if we can't start
                            if (st.ingredientCount == 0 && st.fuelCharges == 0) {
                                // Flushing needs one or two idle bottles and both ingredient and
                                // fuel at zero; bottles pass on unchanged, without brewResult,
                                // into the next stage's first free slots, and any that find no
                                // free slot stay here.
                                if (stg < 3) {
                                    MachineState.Stage next = m.stage(stg + 1);
                                    for (int i = 0; i < 3; i++) {
                                        if (st.bottle[i] != null) {
                                            for (int j = 0; j < 3; j++) {
                                                if (next.bottle[j] == null) {
                                                    next.bottle[j] = st.bottle[i].clone();
                                                    st.bottle[i] = null;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // At the last stage a flushed bottle leaves its slot only when
                                    // output.add accepts it.
                                    for (int i = 0; i < 3; i++)
                                        if (st.bottle[i] != null && m.output.add(st.bottle[i].clone()))
                                            st.bottle[i] = null;
                                }
                            }
                        }
                    }

                    // 2) Advance ongoing timers and finish as a batch where possible
                    boolean anyFinished = false;
                    // fin marks only slots whose timer reached zero in this pass; slots that were
                    // already at zero are not marked, so they are not brewed again.
                    boolean[] fin = new boolean[3];
                    for (int i = 0; i < 3; i++) {
                        if (st.time[i] > 0) {
                            st.time[i]--;
                            if (st.time[i] == 0) { fin[i] = true; anyFinished = true; }
                        }
                    }

                    // 3) Finish phase: move finished bottles on to the next stage (all at once) or to output
                    if (anyFinished) {
                        // prepare results for each finished slot
                        ItemStack[] results = new ItemStack[3];
                        // A finished slot without a bottle yields no result and is not counted.
                        int finishedCount = 0;
                        for (int i = 0; i < 3; i++) {
                            if (fin[i] && st.bottle[i] != null) {
                                // The result is rebuilt from the slot's current bottle and the
                                // stage's ingredientType; the bottle itself stays in its slot
                                // until the move below succeeds.
                                results[i] = brewResult(stg, st.bottle[i], st.ingredientType);
                                finishedCount++;
                            }
                        }
                        if (finishedCount > 0) {
                            if (stg < 3) {
                                MachineState.Stage next = m.stage(stg + 1);
                                int free = 0;
                                for (int j = 0; j < 3; j++) if (next.bottle[j] == null) free++;
                                // Moves are all or nothing. With 3 finished and 2 free slots, none
                                // move and the bottles finish again in the next pass.
                                if (free >= finishedCount) {
                                    // move all finished at once
                                    for (int i = 0; i < 3; i++) {
                                        if (results[i] != null) {
                                            // put into next (first free)
                                            for (int j = 0; j < 3; j++) {
                                                // Results go into the next stage's free slots in
                                                // ascending order; the free count checked above
                                                // ensures each one finds a slot.
                                                if (next.bottle[j] == null) {
                                                    next.bottle[j] = results[i].clone();
                                                    st.bottle[i] = null; // consume
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // not enough space -> keep the bottles one more pass, so no new batch brews them again
                                    for (int i = 0; i < 3; i++) if (results[i] != null) st.time[i] = 1;
                                }
                            } else {
                                // last stage -> results go to output; any that don't fit finish again in the next pass
                                for (int i = 0; i < 3; i++) {
                                    if (results[i] != null) {
                                        // Output is filled slot by slot: with room for only one of
                                        // three results, the first is stored, and the other two
                                        // get a timer of 1, finish again in the next pass and are
                                        // rebrewed from their unchanged bottles.
                                        if (m.output.add(results[i].clone())) st.bottle[i] = null;
                                        else st.time[i] = 1;
                                    }
                                }
                            }
                            // play specific sound
                            boolean moved = false;
                            // A result counts as moved only when its slot is now empty, so a stage
                            // whose results all stayed plays no sound.
                            for (int i = 0; i < 3; i++) if (results[i] != null && st.bottle[i] == null) moved = true;
                            if (moved) try {
                                // The configured name must match a Sound constant. An unknown name
                                // throws and falls back to the default. This plays once per stage
                                // that moved finished bottles on.
                                m.loc.getWorld().playSound(m.loc, Sound.valueOf(plugin.getConfig().getString("sound.brew_done", "BLOCK_BREWING_STAND_BREW")), 1f, 1f);
                            } catch (IllegalArgumentException ex) {
                                m.loc.getWorld().playSound(m.loc, Sound.BLOCK_BREWING_STAND_BREW, 1f, 1f);
                            }
                        }
                    }
                }

                // particles
                m.tickParticles();

                // hopper below
                try {
                    // Runs on every pass regardless of the stage logic and moves at most one
                    // output entry per machine per pass; errors thrown here are swallowed, so the
                    // remaining machines in this pass are still processed.
                    if (!m.output.items.isEmpty()) {
                        Block below = m.loc.getBlock().getRelative(BlockFace.DOWN);
                        BlockState bs = below.getState();
                        if (bs instanceof InventoryHolder holder) {
                            // The first output entry is removed only when the holder reports no
                            // leftover; otherwise it stays at the head of the list and is tried
                            // again on the next pass.
                            Map<Integer, ItemStack> left = holder.getInventory().addItem(m.output.items.get(0).clone());
                            if (left.isEmpty()) m.output.items.remove(0);
                        }
                    }
                } catch (Throwable ignored) {}
            }
        }, 20L, 20L);
    }

    /**
     * Cancels the repeating pass if start scheduled one.
     */
    public void stop() {
        if (taskId != -1) Bukkit.getScheduler().cancelTask(taskId);
    }

    /**
     * Only the base type carries over from the input bottle. Extended, upgraded, splash and
     * lingering come only from a stage-3 ingredient; a base that cannot be extended or upgraded
     * stays plain.
     */
    private ItemStack brewResult(int stage, ItemStack currentBottle, ItemStack ingredient) {
        // Base and flags start as plain water with no modifiers, and only the branch for the given
        // stage changes them; a failure reading the input bottle leaves the base at WATER.
        PotionType base = PotionType.WATER;
        boolean splash = false, lingering = false, extended = false, upgraded = false;
        try {
            if (currentBottle != null && currentBottle.getItemMeta() instanceof PotionMeta pm)
                base = pm.getBasePotionData().getType();
        } catch (Throwable ignored) {}

        // A null ingredient becomes AIR, which matches no case below, so the result is a plain
        // potion with the input's base type.
        Material ing = ingredient == null ? Material.AIR : ingredient.getType();

        if (stage == 1) {
            // At stage 1, nether wart turns any base into AWKWARD; any other ingredient keeps the
            // base.
            if (ing == Material.NETHER_WART) base = PotionType.AWKWARD;
        } else if (stage == 2) {
            // Stage 2 changes only an AWKWARD base: for example, AWKWARD with SUGAR becomes SPEED,
            // while an unlisted ingredient keeps AWKWARD and any other base is kept.
            if (base == PotionType.AWKWARD) {
                base = switch (ing) {
                    case SUGAR -> PotionType.SPEED;
                    case RABBIT_FOOT -> PotionType.JUMP;
                    case GHAST_TEAR -> PotionType.REGEN;
                    case MAGMA_CREAM -> PotionType.FIRE_RESISTANCE;
                    case GLISTERING_MELON_SLICE -> PotionType.INSTANT_HEAL;
                    case GOLDEN_CARROT -> PotionType.NIGHT_VISION;
                    case SPIDER_EYE -> PotionType.POISON;
                    case BLAZE_POWDER -> PotionType.STRENGTH;
                    case PUFFERFISH -> PotionType.WATER_BREATHING;
                    case PHANTOM_MEMBRANE -> PotionType.SLOW_FALLING;
                    case TURTLE_HELMET -> PotionType.TURTLE_MASTER;
                    default -> base;
                };
            }
        } else if (stage == 3) {
            // Stage 3 sets at most one modifier, since a single ingredient type matches one case;
            // FERMENTED_SPIDER_EYE changes only NIGHT_VISION, into INVISIBILITY.
            switch (ing) {
                case REDSTONE -> extended = true;
                case GLOWSTONE_DUST -> upgraded = true;
                case GUNPOWDER -> splash = true;
                case DRAGON_BREATH -> lingering = true;
                case FERMENTED_SPIDER_EYE -> { if (base == PotionType.NIGHT_VISION) base = PotionType.INVISIBILITY; }
                default -> {}
            }
        }

        ItemStack pot = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) pot.getItemMeta();
        if (meta != null) {
            // The flags are masked with isExtendable and isUpgradeable because the PotionData
            // constructor rejects flags that the type does not support.
            meta.setBasePotionData(new PotionData(base, extended && base.isExtendable(), upgraded && base.isUpgradeable()));
            pot.setItemMeta(meta);
        }
        // Every result is a single potion stack; splash and lingering are expressed only by
        // changing that stack's item type.
        if (splash) pot.setType(Material.SPLASH_POTION);
        if (lingering) pot.setType(Material.LINGERING_POTION);
        return pot;
    }
}
