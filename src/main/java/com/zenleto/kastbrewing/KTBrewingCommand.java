/*
 * Handles the ktbrewing command. Only the single argument craft, in any letter case, sent by a
 * player opens the recipe editor through the plugin's UIs. A console sender gets an error, and any
 * other input gets a usage line. Every path returns true, so Bukkit never adds the plugin.yml
 * usage text of its own.
 */
package com.zenleto.kastbrewing;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /ktbrewing craft opens the recipe editor for the player who typed it.
 */
public class KTBrewingCommand implements CommandExecutor, TabCompleter {
    private final KastAutoBrewingPlugin plugin;
    public KTBrewingCommand(KastAutoBrewingPlugin plugin){ this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(args.length == 1 && args[0].equalsIgnoreCase("craft")){
            if(!(sender instanceof Player p)){
                sender.sendMessage(Utils.color("&cЭту команду может выполнить только игрок."));
                return true;
            }
            plugin.uis().openCraft(p);
            return true;
        }
        sender.sendMessage(Utils.color("&eИспользование: /" + label + " craft"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args){
        // The prefix is matched case-insensitively, so an empty first argument or CR still offers
        // craft. A second argument gets no suggestions.
        if(args.length == 1 && "craft".startsWith(args[0].toLowerCase())) return List.of("craft");
        return List.of();
    }
}
