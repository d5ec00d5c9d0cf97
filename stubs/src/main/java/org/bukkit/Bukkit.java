// Bukkit API stand-in.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    /**
     * Returns the Server as scheduler, unlike Bukkit's separate BukkitScheduler.
     */
    public static Server getScheduler() { return server; }

    public static void broadcastMessage(String message) { server.broadcastMessage(message); }

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    public static void dispatchCommand(CommandSender sender, String commandLine) { server.dispatchCommand(sender, commandLine); }
}
