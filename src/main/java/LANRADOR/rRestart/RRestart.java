/*
 * Runs a once-a-second check of the clock in a configured time zone, and at the configured minute
 * opens a vote on whether to cancel a server restart. Opening a vote resets the tallies,
 * broadcasts an announcement and sends each online player clickable yes/no buttons that run /vote,
 * then schedules the vote's end after a configured number of ticks. onCommand records at most one
 * vote per player while votingActive is set. When the vote ends, the restart is cancelled only if
 * yes outnumbers no; otherwise the console runs "restart".
 */
package LANRADOR.rRestart;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class RRestart extends JavaPlugin {
    private int yesVotes = 0;
    private int noVotes = 0;
    /**
     * Maps each voter's UUID to their choice (true means yes, i.e. cancel); onCommand only checks
     * whether a key is present to refuse a second vote.
     */
    private final Map<UUID, Boolean> votedPlayers = new HashMap<>();
    /**
     * Players already shown the buttons this round; sendVoteMessage skips them so no one is
     * prompted twice.
     */
    private final Set<UUID> notifiedPlayers = new HashSet<>();
    /**
     * checkTime matches the target minute on about 60 consecutive runs, and this flag keeps the
     * later runs from starting a new vote.
     */
    private boolean votingActive = false;
    private FileConfiguration config;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        config = getConfig();

        // 20 ticks of delay and period, so about once a second at the normal 20 ticks per second.
        Bukkit.getScheduler().runTaskTimer(this, this::checkTime, 20L, 20L);
    }

    @Override
    public void onDisable() {
        saveConfig();
    }

    private void checkTime() {
        LocalTime now = LocalTime.now(ZoneId.of(config.getString("timezone", "Europe/Moscow")));
        // Expects "HH:mm", e.g. "22:00" gives hour 22 and minute 0; seconds are never compared.
        String[] restartTime = config.getString("restart-time", "22:00").split(":");
        int restartHour = Integer.parseInt(restartTime[0]);
        int restartMinute = Integer.parseInt(restartTime[1]);

        if (now.getHour() == restartHour && now.getMinute() == restartMinute) {
            if (!votingActive) {
                startVote();
            }
        }
    }

    /**
     * Clears every trace of the previous round before opening a new one.
     */
    private void startVote() {
        yesVotes = 0;
        noVotes = 0;
        votedPlayers.clear();
        notifiedPlayers.clear();
        votingActive = true;

        String restartMessage = ChatColor.translateAlternateColorCodes('&', config.getString("messages.restart-announcement", "&7⏳ Restart in 1 minute"));
        Bukkit.broadcastMessage(restartMessage);

        for (Player player : Bukkit.getOnlinePlayers()) {
            sendVoteMessage(player);
        }

        // endVote runs once after vote-duration-ticks; the default of 1200 ticks is about 60
        // seconds.
        new BukkitRunnable() {
            @Override
            public void run() {
                endVote();
            }
        }.runTaskLater(this, config.getLong("vote-duration-ticks", 1200L));
    }

    private void sendVoteMessage(Player player) {
        if (notifiedPlayers.contains(player.getUniqueId())) return;

        notifiedPlayers.add(player.getUniqueId());

        String yesText = ChatColor.translateAlternateColorCodes('&', config.getString("messages.yes-vote", "&a [✔] "));
        String noText = ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-vote", "&c [✖] "));
        String votePrompt = ChatColor.translateAlternateColorCodes('&', config.getString("messages.vote-prompt", "&7☑ Cancel restart? "));

        TextComponent yesVote = new TextComponent(yesText);
        // The click makes the player run /vote yes, which reaches onCommand with args ["yes"].
        yesVote.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/vote yes"));

        TextComponent noVote = new TextComponent(noText);
        noVote.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/vote no"));

        TextComponent message = new TextComponent(votePrompt);
        message.addExtra(yesVote);
        message.addExtra(ChatColor.translateAlternateColorCodes('&', config.getString("messages.vote-separator", "&7 / ")));
        message.addExtra(noVote);

        player.spigot().sendMessage(message);
        // Sound.valueOf needs the exact enum constant name and throws IllegalArgumentException for
        // any other string.
        player.playSound(player.getLocation(), Sound.valueOf(config.getString("vote-sound", "BLOCK_NOTE_BLOCK_PLING")), 1.0f, 1.0f);
    }

    private void endVote() {
        // Cleared first so onCommand rejects any vote arriving after this point.
        votingActive = false;

        String endMessage = ChatColor.translateAlternateColorCodes('&', config.getString("messages.vote-end", "&7⚠ Voting ended! &a✔: %yes% &7✖: &c%no%")
                .replace("%yes%", String.valueOf(yesVotes))
                .replace("%no%", String.valueOf(noVotes)));
        Bukkit.broadcastMessage(endMessage);

        // Ties restart: 2 yes against 2 no, or 0 against 0 with no voters, both take the else
        // branch.
        if (yesVotes > noVotes) {
            String cancelMessage = ChatColor.translateAlternateColorCodes('&', config.getString("messages.restart-cancelled", "&a✅ Restart cancelled!"));
            Bukkit.broadcastMessage(cancelMessage);
        } else {
            String startRestartMessage = ChatColor.translateAlternateColorCodes('&', config.getString("messages.restart-start", "&8🔄 Starting restart..."));
            Bukkit.broadcastMessage(startRestartMessage);

            ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
            Bukkit.dispatchCommand(console, "restart");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit show the command's usage text for console senders, a closed
        // vote or a missing argument.
        if (!(sender instanceof Player) || !votingActive || args.length == 0) return false;

        Player player = (Player) sender;
        UUID playerId = player.getUniqueId();

        if (votedPlayers.containsKey(playerId)) {
            String alreadyVoted = ChatColor.translateAlternateColorCodes('&', config.getString("messages.already-voted", "&8You have already voted! ⚠"));
            player.sendMessage(alreadyVoted);
            return true;
        }

        // Case is ignored, so "YES" counts; any other word matches neither branch, records nothing
        // and still returns true, leaving the player free to vote again.
        if (args[0].equalsIgnoreCase("yes")) {
            yesVotes++;
            votedPlayers.put(playerId, true);
            String yesVoteMessage = ChatColor.translateAlternateColorCodes('&', config.getString("messages.yes-vote-confirm", "&8You voted to cancel the restart! ✔"));
            player.sendMessage(yesVoteMessage);
        } else if (args[0].equalsIgnoreCase("no")) {
            noVotes++;
            votedPlayers.put(playerId, false);
            String noVoteMessage = ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-vote-confirm", "&8You voted for the restart! ✖"));
            player.sendMessage(noVoteMessage);
        }
        return true;
    }
}
