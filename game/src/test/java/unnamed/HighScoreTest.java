/*
 * Runs a race to its end and checks the high-score screen against the local WebServices server: a
 * sent score fills the table, a stopped server or a short answer raises the retry prompt, and Yes,
 * No and Back lead on. raceToTheEnd reaches the screen by zeroing the race's private health, and
 * waitFor polls the screen's private boolean fields until the background exchange sets them. The
 * tests share static GameCore fields, the server on webPort and the http.proxyPort property, so
 * each test restores what it changes in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import webstub.WebServices;

public class HighScoreTest extends GameTest {
    @Test
    public void raceOverSendsTheScoreAndShowsTheTableThenBackGoesToTheMenu() throws Exception {
        HighScoreScreen screen = raceToTheEnd();
        waitFor(screen, "showingScores");
        // The table is read from the screen's private arrays. Index 0 is the top row, which must
        // hold the default name with the score just raced.
        String[] names = (String[]) field(screen, "names");
        String[] scores = (String[]) field(screen, "scores");
        assertEquals("Player", names[0]);
        assertEquals(String.valueOf(GameCore.playerScore), scores[0]);
        // Row 11 carries the placeholder name "-".
        assertEquals("-", names[11]);
        // the default name has no rank of its own
        assertEquals("---", field(screen, "playerRank"));

        // Back must also free the race: core.race and the static road and player models are all
        // null afterwards.
        press(midlet.gameCanvas, "Back");
        waitForScreen(MainMenu.class);
        assertRaceFreed();
    }

    @Test
    public void serverDownAsksToRetryAndNoGoesToTheMenu() throws Exception {
        atMenu();
        // With the server stopped, the score send fails, so the screen sets retryPrompt instead of
        // showingScores.
        WebServices.stop();
        try {
            waitFor(raceToTheEnd(), "retryPrompt");
            // Key 102 answers No on the prompt.
            GameCore.simulateKey(102);
            waitForScreen(MainMenu.class);
            assertRaceFreed();
        } finally {
            // The server is restarted even on failure, because later tests need it on webPort.
            WebServices.start(webPort);
        }
    }

    @Test
    public void yesOnTheRetryPromptSendsTheScoreAgain() throws Exception {
        atMenu();
        WebServices.stop();
        // the race-end call GameWorld makes
        core.raceOver();
        HighScoreScreen screen = (HighScoreScreen) waitForScreen(HighScoreScreen.class);
        waitFor(screen, "retryPrompt");
        // The server comes back before Yes, so the resend succeeds.
        WebServices.start(webPort);
        GameCore.simulateKey(101);
        waitFor(screen, "showingScores");
        GameCore.simulateKey(103);
        waitForScreen(MainMenu.class);
    }

    @Test
    public void anOwnNameGetsItsPlaceInTheTableAsRank() throws Exception {
        atMenu();
        GameCore.playerName = "Ann";
        GameCore.playerScore = -1;
        try {
            HighScoreScreen screen = new HighScoreScreen(core);
            waitFor(screen, "showingScores");
            // playerRank is a 1-based string. For example, "3" means names[2] must be "Ann" and
            // scores[2] must be "-1".
            int rank = Integer.parseInt((String) field(screen, "playerRank"));
            assertEquals("Ann", ((String[]) field(screen, "names"))[rank - 1]);
            assertEquals("-1", ((String[]) field(screen, "scores"))[rank - 1]);
        } finally {
            // The name is reset because the first test expects "Player" at the top.
            GameCore.playerName = "Player";
        }
    }

    @Test
    public void aRefusedOrMalformedAnswerAsksToRetry() throws Exception {
        atMenu();
        // a server that answers two places instead of thirty
        final int[] asked = new int[1];
        // Port 0 lets the system choose a free loopback port.
        HttpServer truncated = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        truncated.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The count lives in a one-element array so the anonymous handler can change it.
                asked[0]++;
                // The body holds only two name|score pairs.
                byte[] body = "Ann|10|Bob|5|".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        truncated.start();
        // The screen's HTTP requests reach this server through http.proxyPort, which the finally
        // block points back at webPort.
        System.setProperty("http.proxyPort", String.valueOf(truncated.getAddress().getPort()));
        try {
            waitFor(new HighScoreScreen(core), "retryPrompt");
            // A single request shows that the malformed answer goes straight to the prompt, with
            // no automatic resend.
            assertEquals(1, asked[0]);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(webPort));
            truncated.stop(0);
        }
    }

    /** Brings the game to its main menu: Try, sound off and the start ad closed, once per class. */
    private static void atMenu() throws Exception {
        // core.current is null only before the first screen, so the Try, sound and ad steps run
        // once per class. Later calls just wait for the menu.
        if (core.current == null) {
            tryAndAnswerSound(102);
            closeStartAd();
        }
        waitForScreen(MainMenu.class);
    }

    /** Touches Play on the menu, then ends the loaded race as a crash at no health does. */
    private static HighScoreScreen raceToTheEnd() throws Exception {
        atMenu();
        core.pointerPressed(40, 240);
        GameWorld race = (GameWorld) waitForScreen(GameWorld.class);
        waitFor(race, "loaded");
        // Setting the private health to 0 by reflection makes the race end as it does after a
        // fatal crash.
        Field health = GameWorld.class.getDeclaredField("health");
        health.setAccessible(true);
        health.setInt(race, 0);
        return (HighScoreScreen) waitForScreen(HighScoreScreen.class);
    }

    private static void assertRaceFreed() {
        assertNull(core.race);
        assertNull(EntityManager.roadModel);
        assertNull(EntityManager.playerModel);
    }

    /** Waits up to 20 s for a boolean field of a game object to turn true. */
    private static void waitFor(Object owner, String flag) throws Exception {
        // 200 polls of 100 ms give the 20 s limit.
        for (int i = 0; i < 200; i++) {
            if (((Boolean) field(owner, flag)).booleanValue()) {
                return;
            }
            Thread.sleep(100);
        }
        fail(flag + " never set on " + owner);
    }
}
