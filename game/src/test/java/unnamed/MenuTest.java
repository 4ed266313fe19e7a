/*
 * Taps through the bottom row of the main menu, then quits through the exit promo. Its x positions
 * 20, 60, 100, 137, 175 and 220 at y 300 hit About, Help, sound, a link, a form and quit in turn.
 * paintScreen returns the frame as a 240-wide pixel array, so a point (x, y) is read at y*240+x.
 * Feedback typed into the form must arrive in WebServices.feedback, and a tap on the promo image
 * must make the platform request and destroy the midlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.renderedideas.game.ExitPromo;
import com.renderedideas.game.GameCanvas;
import com.renderedideas.game.MusicPlayer;
import com.renderedideas.game.PrefStore;

import webstub.WebServices;

/** The main menu by touch: its y is rescaled by 400/320, so the bottom row (scaled y 350 and more) starts at y 280. */
public class MenuTest extends GameTest {
    private static boolean on(MainMenu menu, String flag) throws Exception {
        return ((Boolean) field(menu, flag)).booleanValue();
    }

    @Test
    public void pagesSoundLinkFeedbackThenQuitToThePromoAndGo() throws Exception {
        MainMenu menu = tryAndAnswerSound(102);
        closeStartAd();
        watchPlatformRequests();

        // y 300 scales to 375, inside the bottom row.
        core.pointerPressed(20, 300);
        assertTrue(on(menu, "showingAbout"));
        // This is the pixel at (120, 100), whose colour tells the About page from the Help page.
        assertEquals(0x104030, paintScreen()[100 * 240 + 120]);
        press(midlet.gameCanvas, "Back");
        assertFalse(on(menu, "showingAbout"));
        core.pointerPressed(60, 300);
        assertTrue(on(menu, "showingHelp"));
        assertEquals(0x203040, paintScreen()[100 * 240 + 120]);
        // With Help up, this tap closes it.
        core.pointerPressed(20, 300);
        assertFalse(on(menu, "showingHelp"));

        // sound on, off, on: the menu music is made, stopped and resumed; saved on leaving
        core.pointerPressed(100, 300);
        assertEquals(100, GameCore.soundVolume);
        MusicPlayer music = MainMenu.menuMusic;
        assertTrue(music != null);
        core.pointerPressed(100, 300);
        assertEquals(0, GameCore.soundVolume);
        core.pointerPressed(100, 300);
        assertEquals(100, GameCore.soundVolume);
        assertTrue(MainMenu.menuMusic == music);
        // The stored volume lags the toggles. It reads "100" only once the menu is left for the
        // exit screen.
        assertEquals("0", PrefStore.getString("volume"));

        core.pointerPressed(137, 300);
        waitForPlatformRequest("http://studio.example/fb/facebook.php");

        // The first Form at this spot is closed with Back. The next tap brings up the feedback
        // form.
        core.pointerPressed(175, 300);
        press(waitForDisplay(Form.class), "Back");
        waitForDisplay(GameCanvas.class);
        core.pointerPressed(175, 300);
        Form feedback = (Form) waitForDisplay(Form.class);
        ((TextField) feedback.get(0)).setString("More tracks, please");
        press(feedback, "Send");
        waitForDisplay(GameCanvas.class);
        // The send runs in the background, so the test polls for up to 50 × 100 ms.
        for (int i = 0; i < 50 && WebServices.feedback.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("[More tracks, please]", WebServices.feedback.toString());

        core.pointerPressed(220, 300);
        waitForScreen(ExitScreen.class);
        assertEquals("100", PrefStore.getString("volume"));
        int[] screen = paintScreen();
        assertEquals("More games from Example Studio: tap to see them", ExitPromo.text);
        // The promo image's pixel is at (120, 160). More than 20 white pixels in rows 222 to 259
        // show its text was drawn.
        assertEquals(0x600060, screen[160 * 240 + 120]);
        int white = 0;
        for (int i = 222 * 240; i < 260 * 240; i++) {
            white += screen[i] == 0xFFFFFF ? 1 : 0;
        }
        assertTrue("promo text drawn", white > 20);

        // a tap on the promo image is Go
        core.pointerPressed(120, 160);
        waitForPlatformRequest("http://studio.example/more-games");
        assertTrue(((Boolean) field(midlet, "destroyed")).booleanValue());
    }
}
