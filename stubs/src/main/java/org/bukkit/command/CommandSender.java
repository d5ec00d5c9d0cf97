// Bukkit API stand-in.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
    public final String name;
    public final List<Object> received = new ArrayList<>();

    public CommandSender(String name) { this.name = name; }

    public void sendMessage(String message) { receive(message, message); }

    /**
     * Also records what was sent in received, which Bukkit senders don't keep.
     */
    protected void receive(Object sent, String shown) {
        received.add(sent);
        System.out.println(name + ": " + shown);
    }
}
