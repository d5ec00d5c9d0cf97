// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    public Player(String name) { super(name); }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

    public Location getLocation() { return new Location(); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { receive(sound, "sound " + sound); }

    /**
     * Returns the player itself, not Spigot's separate Player.Spigot object.
     */
    public Player spigot() { return this; }

    public void sendMessage(BaseComponent component) { receive(component, component.toLegacyText()); }
}
