/*
 * Static helpers for ampersand colour codes, prefixed messages read from the data folder, and an
 * ItemStack round trip through Bukkit object streams and Base64 text.
 */
package com.zenleto.kastbrewing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public final class Utils {
    private Utils(){}

    public static String color(String s){ return ChatColor.translateAlternateColorCodes('&', s); }

    /**
     * messages.prefix from config.yml, then the text under key in messages.yml of the data folder.
     */
    public static String msg(String key){
        KastAutoBrewingPlugin plugin = KastAutoBrewingPlugin.inst();
        // messages.yml is loaded from disk on every call. Edits show without a restart, but each
        // message costs a file read. A missing file or key gives only the prefix.
        YamlConfiguration msg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        return color(plugin.getConfig().getString("messages.prefix", "") + msg.getString(key, ""));
    }

    /**
     * The whole item, meta included, as Base64 text.
     */
    public static String itemToBase64(ItemStack it){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(it);
        } catch (IOException e) { throw new IllegalStateException(e); }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack itemFromBase64(String s){
        // Malformed Base64 makes the decoder throw IllegalArgumentException, which is not wrapped
        // here. A stream holding anything but an ItemStack fails the cast with ClassCastException.
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException e) { throw new IllegalStateException(e); }
    }
}
