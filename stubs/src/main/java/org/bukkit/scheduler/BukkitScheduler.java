// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Repeating tasks run on the server thread as ticks pass. */
public class BukkitScheduler {
    private static final class Task {
        final Plugin plugin;
        final Runnable run;
        final long period;
        long next;

        Task(Plugin plugin, Runnable run, long next, long period) {
            this.plugin = plugin;
            this.run = run;
            this.next = next;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long tick;

    /** The first run comes after delay ticks (at least one), then every period ticks. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(plugin, task, tick + Math.max(1, delay), Math.max(1, period)));
        return lastId;
    }

    public void cancelTask(int id) { tasks.remove(id); }
    public void cancelTasks(Plugin plugin) { tasks.values().removeIf(t -> t.plugin == plugin); }

    public void tick() {
        tick++;
        for (Integer id : List.copyOf(tasks.keySet())) {
            Task t = tasks.get(id);
            if (t == null || t.next > tick) continue;
            t.next = tick + t.period;
            t.run.run();
        }
    }
}
