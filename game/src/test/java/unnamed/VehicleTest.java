package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play is the top row's left button (y 200-264); the vehicle select has four quarter-width columns,
 * taxi, car, truck and bike, touched around mid-height (y 128 is scaled to 160).
 */
public class VehicleTest extends GameTest {
    @Test
    public void onlyUnlockedVehiclesAreOfferedAndTheRaceUsesTheChosenOne() throws Exception {
        MainMenu menu = tryAndAnswerSound(102);
        // nothing unlocked: play starts a race with the taxi at once
        core.pointerPressed(40, 224);
        GameWorld taxiRace = (GameWorld) waitForScreen(GameWorld.class);
        assertEquals("taxi", GameCore.selectedVehicle);
        // The player model is set only once the race has loaded.
        while (!((Boolean) field(taxiRace, "loaded")).booleanValue()) {
            Thread.sleep(50);
        }
        assertTrue(EntityManager.playerModel instanceof Car2Model);

        GameCore.simulateKey(102);
        menu = (MainMenu) waitForScreen(MainMenu.class);

        // as bought in the store
        GameCore.carUnlocked = true;
        GameCore.bikeUnlocked = true;
        core.pointerPressed(40, 224);
        assertTrue(((Boolean) field(menu, "showingVehicleSelect")).booleanValue());
        int[] screen = paintScreen();
        // Row 160 of the 240-wide screen. Column centres are at x 30, 90, 150 and 210.
        int middle = 160 * 240;
        // Car and bike show their colours, the locked truck's column stays black, and the taxi's
        // is drawn.
        assertEquals(0xC80000, screen[middle + 90]);
        assertEquals(0, screen[middle + 150]);
        assertEquals(0x00A0A0, screen[middle + 210]);
        assertTrue(screen[middle + 30] != 0);

        // the locked truck's column does nothing
        core.pointerPressed(150, 128);
        assertTrue(core.current == menu);
        assertFalse(((Boolean) field(menu, "finished")).booleanValue());

        core.pointerPressed(210, 128);
        GameWorld bikeRace = (GameWorld) waitForScreen(GameWorld.class);
        // A new race is made for the bike, not the earlier one reused.
        assertTrue(bikeRace != taxiRace);
        assertEquals("bike", GameCore.selectedVehicle);
        while (!((Boolean) field(bikeRace, "loaded")).booleanValue()) {
            Thread.sleep(50);
        }
        assertTrue(EntityManager.playerModel instanceof BikeModel);
    }
}
