// Stand-in for the Minecraft server: loads plug-ins from their plugin.yml and runs them. No physics, redstone or networking.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server in a folder: plug-ins keep their data under plugins/<name>/. */
public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public List<ShapedRecipe> getRecipes() { return recipes; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public World getWorld(String name) { return worlds.get(name); }
    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public boolean addRecipe(ShapedRecipe recipe) { return recipes.add(recipe); }

    public ShapedRecipe findRecipe(ItemStack[] grid) {
        for (ShapedRecipe r : recipes) if (r.matches(grid)) return r;
        return null;
    }

    /** A player standing in the first world. */
    public Player addPlayer(String name) {
        return new Player(name, new Location(worlds.values().iterator().next(), 0, 64, 0));
    }

    /**
     * Loads a plug-in jar (or a folder of classes) as plugins/*.jar are loaded: plugin.yml names the
     * main class and the commands. Then the plug-in is enabled.
     */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) throw new IllegalArgumentException(jar + " holds no plugin.yml");
        YamlConfiguration desc;
        try (InputStream in = descriptor.openStream()) {
            desc = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = desc.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(desc.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(new File(folder, "plugins"), name), loader);
        ConfigurationSection declared = desc.getConfigurationSection("commands");
        // Only the command names are taken from plugin.yml; Bukkit also registers the aliases,
        // permission and usage declared there.
        if (declared != null) for (String c : declared.getKeys(false)) commands.put(c, new PluginCommand());
        plugins.add(plugin);
        // The plug-in is enabled straight after loading, unlike Bukkit, which loads every plug-in
        // first, orders them by depend and softdepend, and only then enables them.
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-ins, newest first, and ends their tasks. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
            scheduler.cancelTasks(plugins.get(i));
        }
        plugins.clear();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** A typed command line without its slash. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for the last word of a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A hopper moving one item from source to destination; an empty source offers air. */
    public InventoryMoveItemEvent moveItem(Inventory source, Inventory destination) {
        int slot = 0;
        while (slot < source.getSize() && source.getItem(slot) == null) slot++;
        // An empty source still fires the event with air on offer, where a real hopper with
        // nothing to move fires none.
        ItemStack stack = slot < source.getSize() ? source.getItem(slot) : new ItemStack(Material.AIR);
        ItemStack one = stack.clone();
        one.setAmount(1);
        InventoryMoveItemEvent e = new InventoryMoveItemEvent(source, one, destination);
        pluginManager.callEvent(e);
        if (!e.isCancelled() && stack.getType() != Material.AIR && destination.addItem(one).isEmpty()) {
            stack.setAmount(stack.getAmount() - 1);
            if (stack.getAmount() == 0) source.setItem(slot, null);
        }
        return e;
    }

    /**
     * Runs the server in the working folder: loads plugins/*.jar into the world "world", runs 20 ticks
     * a second and each line of standard input as a console command, until "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.createWorld("world");
        File[] jars = new File("plugins").listFiles((dir, n) -> n.endsWith(".jar"));
        if (jars != null) for (File jar : jars) server.loadPlugin(jar);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null;) lines.add(l);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done: type a command, or stop");
        while (true) {
            server.tick(1);
            for (String line; (line = lines.poll()) != null;) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    server.dispatchCommand(server.console, line.replaceFirst("^/", ""));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
    }
}
