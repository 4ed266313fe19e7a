/*
 * Drives MainMenu with key codes alone. The class setup flips the emulated device's private
 * pointer flag after the game has started, then recomputes GameCore.touchHelp from it. keys
 * presses codes straight on the menu object and returns the private selectedIndex, and on reads
 * one of its boolean page flags. The first test steps through every entry in turn. The second
 * covers entries skipped by purchase or vehicle state, and restores the PrefStore and GameCore
 * values it sets in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;

import com.renderedideas.game.GameCanvas;
import com.renderedideas.game.PrefStore;

/**
 * The main menu on a phone without touch: the emulated device is told it has no pointer, as a
 * keypad phone's device description says; keys 114-117 move the selection and 101-103 select.
 */
public class MenuKeysTest extends GameTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameTest.startGame();
        Field pointer = DeviceImpl.class.getDeclaredField("hasPointerEvents");
        pointer.setAccessible(true);
        pointer.setBoolean(DeviceFactory.getDevice(), false);
        // touchHelp is read after the flag change, so it matches the pointerless device.
        GameCore.touchHelp = midlet.isTouchSupported();
    }

    /**
     * keyPressed goes to the menu directly rather than through GameCore.simulateKey. The result is
     * the selection after the last key.
     */
    private static int keys(MainMenu menu, int[] codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            menu.keyPressed(codes[i]);
        }
        return ((Integer) field(menu, "selectedIndex")).intValue();
    }

    private static boolean on(MainMenu menu, String flag) throws Exception {
        return ((Boolean) field(menu, flag)).booleanValue();
    }

    @Test
    public void keysWalkTheMenuAndExitFromThePromo() throws Exception {
        MainMenu menu = tryAndAnswerSound(102);
        closeStartAd();
        watchPlatformRequests();
        assertFalse(midlet.isTouchSupported());

        // from play (2): up to resume (1), wrap to quit (10), down wraps back to 1
        assertEquals(1, keys(menu, new int[] {114}));
        assertEquals(10, keys(menu, new int[] {116}));
        assertEquals(1, keys(menu, new int[] {117}));
        // Each 115 moves one entry down: 1 becomes 5 after four presses.
        assertEquals(5, keys(menu, new int[] {115, 115, 115, 115}));

        // Entries 5 and 6 open pages that a second select key closes: About with 101 twice, Help
        // with 103 then 102.
        GameCore.simulateKey(101);
        assertTrue(on(menu, "showingAbout"));
        GameCore.simulateKey(101);
        assertFalse(on(menu, "showingAbout"));
        assertEquals(6, keys(menu, new int[] {115}));
        GameCore.simulateKey(103);
        assertTrue(on(menu, "showingHelp"));
        GameCore.simulateKey(102);
        assertFalse(on(menu, "showingHelp"));
        assertEquals(7, keys(menu, new int[] {115}));
        // Selecting 7 turns the sound on.
        GameCore.simulateKey(101);
        assertEquals(100, GameCore.soundVolume);
        assertEquals(8, keys(menu, new int[] {115}));
        GameCore.simulateKey(101);
        waitForPlatformRequest("http://studio.example/fb/facebook.php");
        assertEquals(9, keys(menu, new int[] {115}));
        // Entry 9 shows a Form, and Back returns to the game canvas.
        GameCore.simulateKey(101);
        press(waitForDisplay(Form.class), "Back");
        waitForDisplay(GameCanvas.class);

        assertEquals(10, keys(menu, new int[] {115}));
        // Leaving for the exit screen stores the volume.
        GameCore.simulateKey(101);
        GameScreen exit = waitForScreen(ExitScreen.class);
        assertEquals("100", PrefStore.getString("volume"));
        // 102 on the exit screen destroys the midlet without the promo request, unlike the tap in
        // MenuTest.
        exit.keyPressed(102);
        assertTrue(((Boolean) field(midlet, "destroyed")).booleanValue());
        assertFalse(watchPlatformRequests().contains("http://studio.example/more-games"));
    }

    @Test
    public void keysSkipWhatCannotBeChosen() throws Exception {
        // A new menu starts on play (2). With "bought" set, two 115 presses go 2→3→5, passing
        // entry 4.
        MainMenu menu = new MainMenu(core);
        try {
            // remove ads (4) is skipped once bought
            PrefStore.setString("bought", "true");
            assertEquals(5, keys(menu, new int[] {115, 115}));
            assertEquals(3, keys(menu, new int[] {114}));
            PrefStore.setString("bought", "false");
            assertEquals(4, keys(menu, new int[] {115}));

            // the store opens on 4; owned vehicles are skipped, buy (5) wraps to the car row (1)
            GameCore.carUnlocked = true;
            GameCore.truckUnlocked = true;
            // From 4, 114 reaches 3, and 103 opens the store there with its own selection on 4.
            keys(menu, new int[] {114, 103});
            assertTrue(on(menu, "showingStore"));
            assertEquals(4, ((Integer) field(menu, "selectedIndex")).intValue());
            assertEquals(5, keys(menu, new int[] {115}));
            // With both vehicles owned, the wrap from 5 passes the owned rows and lands on 3.
            assertEquals(3, keys(menu, new int[] {115}));
            assertEquals(4, keys(menu, new int[] {114}));
            // 101 leaves the store on its menu entry
            assertEquals(3, keys(menu, new int[] {101}));
            assertFalse(on(menu, "showingStore"));

            // the vehicle select opens on the taxi (1) and skips locked ones
            keys(menu, new int[] {114, 101});
            assertTrue(on(menu, "showingVehicleSelect"));
            assertEquals(2, keys(menu, new int[] {117}));
            assertEquals(3, keys(menu, new int[] {117}));
            assertEquals(1, keys(menu, new int[] {117}));
            assertEquals(3, keys(menu, new int[] {116}));
            // a locked vehicle's place cannot be chosen
            GameCore.truckUnlocked = false;
            // The selection is on 3, and once the truck is locked, 102 there does not set
            // finished.
            keys(menu, new int[] {102});
            assertFalse(on(menu, "finished"));
        } finally {
            // These are static or stored values, so they are reset for the other tests.
            PrefStore.setString("bought", "false");
            GameCore.carUnlocked = false;
            GameCore.truckUnlocked = false;
        }
    }
}
