/*
 * Tests drive the plug-in through the stub Server: each test writes a config.yml into a temporary
 * plugins folder, builds a Server that loads and enables the plug-in, then feeds it input lines
 * and ticks. Assertions read each sender's received list by index, so they depend on the exact
 * order and count of the messages, components and sounds the plug-in sends.
 */
package LANRADOR.rRestart;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class RRestartTest {
    @Rule public TemporaryFolder plugins = new TemporaryFolder();
    private Server server;

    private File config() { return new File(plugins.getRoot(), "rRestart/config.yml"); }

    private List<Object> run(int ticks, String... lines) {
        for (String line : lines) server.input(line);
        for (int i = 0; i < ticks; i++) server.tick();
        return server.players.get("Alice").received;
    }

    /** A 40-tick vote at time, a format of now; Alice votes before it starts. */
    private List<Object> startVote(String time) throws Exception {
        // With under five seconds left in the minute, the test waits into the next one, so the
        // minute written to the config still matches the clock while the ticks run.
        if (LocalTime.now().getSecond() > 55) Thread.sleep(6000);
        config().getParentFile().mkdirs();
        // The time is a format pattern filled from the current Moscow time: %tR gives HH:mm, %tH
        // the hour and %tM the minute. A 99 in either place is no valid hour or minute.
        Files.writeString(config().toPath(), ("restart-time: \"" + time + "\"\nvote-duration-ticks: 40").formatted(LocalTime.now(ZoneId.of("Europe/Moscow"))));
        server = new Server(plugins.getRoot());
        // Alice votes before the ticks start any vote, so her first received entry is the usage
        // reply.
        return run(20, "join Alice", "join Bob", "Alice /vote yes");
    }

    @Test public void enableWritesTheDefaultConfig() throws Exception {
        new Server(plugins.getRoot());
        assertTrue(config().exists());
    }

    @Test public void theVotePromptsAPlayerOnce() throws Exception {
        List<Object> alice = startVote("%tR");
        List<BaseComponent> parts = ((BaseComponent) alice.get(2)).getExtra();
        assertEquals("/vote yes /vote no", parts.get(0).getClickEvent().getValue() + " " + parts.get(2).getClickEvent().getValue());
        assertEquals("[§7⏳ Restart in 1 minute, BLOCK_NOTE_BLOCK_PLING]", List.of(alice.get(1), alice.get(3)).toString());
        assertEquals(4, alice.size());
    }

    @Test public void noVoteStartsAtAnotherHourOrMinute() throws Exception {
        assertEquals(1, startVote("99:%tM").size());
        assertEquals(1, startVote("%tH:99").size());
    }

    @Test public void eachPlayerVotesOnce() throws Exception {
        assertEquals("/vote <yes|no>", startVote("%tR").get(0));
        List<Object> alice = run(0, "Alice /vote yes", "Bob /vote no", "Alice /vote no", "Bob /vote");
        assertEquals("[§8You voted to cancel the restart! ✔, §8You have already voted! ⚠]", alice.subList(4, 6).toString());
        assertEquals("[§8You voted for the restart! ✖, /vote <yes|no>]", server.players.get("Bob").received.subList(3, 5).toString());
    }

    @Test public void aYesMajorityCancelsAndATieRestarts() throws Exception {
        startVote("%tR");
        run(40, "Alice /vote yes");
        // The 40 ticks let the vote end, so Alice's later vote gets the usage reply again.
        assertEquals("[§7⚠ Voting ended! §a✔: 1 §7✖: §c0, §a✅ Restart cancelled!, /vote <yes|no>]", run(0, "Alice /vote no").subList(5, 8).toString());
        assertTrue(server.running);

        startVote("%tR");
        // Deleting config.yml lets the last assertion check that the restart path writes it back.
        config().delete();
        run(40, "Alice /vote yes", "Bob /vote no");
        assertEquals("§8🔄 Starting restart...", server.getConsoleSender().received.get(2));
        assertFalse(server.running);
        assertTrue(config().exists());
    }
}
