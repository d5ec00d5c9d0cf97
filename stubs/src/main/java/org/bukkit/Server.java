// Bukkit API stand-in: the server that loads and runs the plug-in.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    public final Map<String, Player> players = new LinkedHashMap<>();
    /** Each task with {ticks until it runs, period}; a period of 0 runs it once. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> commands;
    private final JavaPlugin plugin;
    public boolean running = true;

    public Server(File pluginsFolder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        plugin.onEnable();
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    /**
     * Tasks are keyed by the runnable, so scheduling the same one again replaces its pending entry
     * and nothing is returned, unlike Bukkit's scheduler, which adds a task and returns a
     * BukkitTask.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {delay, period}); }

    public void tick() {
        for (Runnable task : new ArrayList<>(tasks.keySet())) {
            long[] due = tasks.get(task);
            if (--due[0] > 0) continue;
            if (due[1] > 0) due[0] = due[1];
            else tasks.remove(task);
            task.run();
        }
    }

    public void broadcastMessage(String message) {
        console.sendMessage(message);
        players.values().forEach(player -> player.sendMessage(message));
    }

    public void input(String line) {
        String[] words = line.split(" /", 2);
        if (line.startsWith("join ")) players.put(line.substring(5), new Player(line.substring(5)));
        else if (words.length > 1 && players.containsKey(words[0])) dispatchCommand(players.get(words[0]), words[1]);
        else dispatchCommand(console, line);
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Restart and stop only call onDisable and clear running, where a real server shuts down.
        if (words[0].equals("restart") || words[0].equals("stop")) {
            plugin.onDisable();
            running = false;
        } else if (commands.containsKey(words[0]) && !plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // Sends the usage text as written, unlike Bukkit, which replaces <command> with the
            // label and sends each line.
            sender.sendMessage((String) commands.get(words[0]).get("usage"));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (server.running) {
            if (in.ready()) server.input(in.readLine());
            else {
                server.tick();
                Thread.sleep(50);
            }
        }
    }
}
