/*
 * Drives the Vanish plugin end to end through StandInServer: each test feeds event lines to handle
 * and checks the text that players and console print to System.out, which start redirects into a
 * buffer. start also empties the vanished players that VanishCommands reports, then builds a fresh
 * host with three player slots, which loads and enables the plugin. run resets the buffer first,
 * so each result holds only what its own lines printed. The update test also sends the plugin's
 * HTTP traffic through a local UpdateServer by way of the JVM proxy properties.
 */
package de.jalrebex.vanish;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import net.canarymod.StandInServer;
import standin.UpdateServer;

/**
 * Each job runs through the stand-in host: typed lines in, the players' transcript out.
 */
class VanishTest {
    /**
     * Kept so restore can put the real standard output back after each test.
     */
    private final PrintStream stdout = System.out;
    /**
     * Player and MessageReceiver report everything through System.out, so this buffer is the
     * players' transcript.
     */
    private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
    private StandInServer host;

    @BeforeEach
    void start() throws Exception {
        new VanishCommands().getVanishedPlayers().clear();
        // Redirected before the host is built, so output from enabling the plugin is captured too;
        // it prints in UTF_8 because run decodes the buffer as UTF_8.
        System.setOut(new PrintStream(transcript, true, UTF_8));
        // Three slots, which ping reports as the maximum and which the full-server case in
        // pingLeavesVanishedOutUnlessServerIsFull relies on.
        host = new StandInServer(3);
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    private String run(String... lines) throws Exception {
        transcript.reset();
        for (String line : lines)
            host.handle(line);
        return transcript.toString(UTF_8);
    }

    @Test
    void hostLoadsPluginFromDescriptorAndEnableRegistersListenerAndCommands() throws Exception {
        assertInstanceOf(Vanish.class, host.plugin);
        assertEquals("1.0", host.plugin.getVersion());
        // Alice holds vanish.vanish, so the join hides her from Bob, and /v toggles her back to
        // visible.
        String out = run("join Bob", "join Alice vanish.vanish", "Alice /v");
        assertTrue(out.contains("Alice hidden from Bob"));
        assertTrue(out.contains("Alice shown to Bob"));
    }

    @Test
    void vanishTogglesCallerForPlayersWithoutSee() throws Exception {
        run("join Bob", "join Carl vanish.see", "join Alice vanish.vanish");
        String out = run("Alice /vanish");
        // Bob must get Alice's tab-list entry before she is shown to him.
        assertTrue(out.indexOf("Bob tab list +Alice") < out.indexOf("Alice shown to Bob"));
        assertTrue(out.contains("Carl reads: \u00a76[Vanish]\u00a7f\u00a7cAlice is now visible."));
        assertFalse(out.contains("shown to Carl"));
        out = run("Alice /vanish");
        assertTrue(out.contains("Alice hidden from Bob"));
        assertTrue(out.contains("Bob tab list -Alice"));
        assertTrue(out.contains("Carl reads: \u00a7aAlice is vanished."));
        assertFalse(out.contains("hidden from Carl"));
    }

    @Test
    void vanishNameTogglesMatchedPlayerOrTellsNotOnline() throws Exception {
        run("join Bob", "join Alice");
        // The lowercase prefix "ali" still reaches Alice.
        assertTrue(run("/vanish ali").contains("Alice hidden from Bob"));
        assertTrue(run("/vanish ali").contains("Alice shown to Bob"));
        // A line starting with "/" runs as the console, whose notice prints as "console notice:";
        // assertEquals proves nothing else was printed.
        assertEquals("console notice: Zed is not online.\n", run("/vanish Zed"));
    }

    @Test
    void isVanishedAnswersForOnlinePlayersOnly() throws Exception {
        run("join Bob", "join Alice vanish.vanish", "join Carl vanish.see");
        assertTrue(run("Carl /iv Alice").contains("Carl reads: \u00a7aAlice is vanished"));
        assertTrue(run("Carl /isvanished Bob").contains("Carl reads: \u00a7cBob is not vanished."));
        // checkvanished answers an offline name with a notice rather than a message.
        assertEquals("Carl notice: Zed is not online.\n", run("Carl /checkvanished Zed"));
    }

    @Test
    void joinWithVanishPermissionVanishesWithoutBroadcastAndHidesVanishedFromNewcomers() throws Exception {
        run("join Carl vanish.see", "join Bob");
        String out = run("join Alice vanish.vanish");
        // Only vanish.see holders learn of the vanished join, and the public join line is left
        // out.
        assertTrue(out.contains("Carl reads: \u00a76[Vanish]\u00a7fAlice joined the server vanished!"));
        assertFalse(out.contains("Alice joined the game."));
        assertTrue(out.contains("Alice hidden from Bob"));
        // A vanished player is never hidden from herself.
        assertFalse(out.contains("Alice hidden from Alice"));
        // Later joiners without vanish.see are hidden from Alice too, and those with it are not.
        assertTrue(run("join Dave").contains("Alice hidden from Dave"));
        assertFalse(run("join Erin vanish.see").contains("Alice hidden from Erin"));
    }

    @Test
    void updateCheckOnJoinTellsOfNewerVersionOnly() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer updates = UpdateServer.start(0, "1.1");
        // Through the proxy, the plugin's update request reaches the local server whatever host it
        // names; UpdateServer builds the download address from the Host header, so the reply shows
        // the host the plugin asked for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(updates.getAddress().getPort()));
        try {
            assertTrue(run("join Alice vanish.checkforupdates")
                    .contains("Alice reads: \u00a76[Vanish} \u00a72Update available at: \u00a7fhttp://updates.example/vanish-1.1.jar"));
            updates.stop(0);
            // Restarted on the same port, with newest equal to the plugin's version 1.0, so the
            // body is empty and no update line is sent.
            updates = UpdateServer.start(updates.getAddress().getPort(), "1.0");
            assertFalse(run("join Bob vanish.checkforupdates").contains("Bob reads: \u00a76"));
            updates.stop(0);
            // The update server is gone: the failure is printed and the join goes on.
            assertTrue(run("join Carl vanish.checkforupdates").contains("Carl tab list +Carl"));
            // An update server that never answers times out, and the join goes on.
            try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
                assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(15),
                        () -> run("join Dave vanish.checkforupdates")).contains("Dave tab list +Dave"));
            }
        } finally {
            updates.stop(0);
            // Cleared so later tests in this JVM don't send HTTP to the closed proxy port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    void tabListEntryOfHiddenPlayerIsCanceledForThatReceiver() throws Exception {
        run("join Alice vanish.vanish");
        String out = run("join Bob");
        // The ADD_PLAYER entry for vanished Alice is canceled for Bob, while Bob still goes into
        // Alice's tab list.
        assertFalse(out.contains("Bob tab list +Alice"));
        assertTrue(out.contains("Alice tab list +Bob"));
    }

    @Test
    void respawnHidesAgainAndVanishThenUnvanishesForGood() throws Exception {
        run("join Bob", "join Alice vanish.vanish");
        // Respawning hides the vanished player again.
        assertTrue(run("respawn Alice").contains("Alice hidden from Bob"));
        run("Alice /vanish");
        assertTrue(run("/iv Alice").contains("Alice is not vanished."));
        // Once Alice is visible, ping counts both online players.
        assertEquals("ping 2/3\n", run("ping"));
    }

    @Test
    void pingLeavesVanishedOutUnlessServerIsFull() throws Exception {
        run("join Bob", "join Alice vanish.vanish");
        // Two online, with Alice vanished, so ping reports 1.
        assertEquals("ping 1/3\n", run("ping"));
        run("join Carl");
        // With all 3 slots filled, ping reports the real count, vanished players included.
        assertEquals("ping 3/3\n", run("ping"));
    }

    @Test
    void vanishedPlayerLeavesSilentlyAndIsHiddenOnRejoin() throws Exception {
        run("join Carl vanish.see", "join Bob", "join Alice vanish.vanish");
        String out = run("quit Alice");
        // Only vanish.see holders hear of the vanished leave, and ping then counts Carl and Bob.
        assertTrue(out.contains("Carl reads: \u00a76[Vanish]\u00a7fAlice left the game vanished!"));
        assertFalse(out.contains("Alice left the game."));
        assertEquals("ping 2/3\n", run("ping"));
        assertTrue(run("join Alice vanish.vanish").contains("Alice hidden from Bob"));
    }

    @Test
    void disableShowsVanishedPlayersAgain() throws Exception {
        run("join Bob", "join Alice vanish.vanish");
        transcript.reset();
        // Calls disable directly; the plugin must show each vanished player again.
        host.plugin.disable();
        assertTrue(transcript.toString(UTF_8).contains("Alice shown to Bob"));
    }
}
