// Stand-in for the Minecraft server's Bukkit API: only what the plug-in, its start and its tests call.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {}

    /** altChar followed by a colour or format code becomes the section sign and that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == altChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(c[i + 1]) >= 0) {
                c[i] = '\u00a7';
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }
}
