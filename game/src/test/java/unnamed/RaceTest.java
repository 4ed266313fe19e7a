/*
 * Plays a race from the menu and checks that pausing keeps it where it was. The loading progress
 * may only grow until it reaches 100. Key 102 and the first core.back pause to the menu. The
 * corner tap at (220, 10) and a second core.back resume the same GameWorld. drivenFrom proves the
 * race went on by the horizon's z dropping from where it stood.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest extends GameTest {
    @Test
    public void playLoadsTheRaceThenSoftKeyAndBackPauseItAndTheMenuResumesItWhereItWas() throws Exception {
        tryAndAnswerSound(101);
        closeStartAd();
        // no race yet: the menu's return-to-game corner leaves the menu up
        core.pointerPressed(220, 10);
        assertTrue(core.current instanceof MainMenu);

        core.pointerPressed(60, 230);
        GameWorld race = (GameWorld) waitForScreen(GameWorld.class);
        // the loading bar only grows, up to 100 once loaded
        int shown = 0;
        long end = System.currentTimeMillis() + 20000;
        // The test busy-polls for up to 20 s, and each progress value must be at least the one
        // before.
        while (!((Boolean) field(race, "loaded")).booleanValue() && System.currentTimeMillis() < end) {
            assertTrue(GameCore.loadProgress >= shown);
            shown = GameCore.loadProgress;
        }
        assertEquals(100, GameCore.loadProgress);

        float z = drivenFrom(race, 0.0F);
        GameCore.simulateKey(102);
        waitForScreen(MainMenu.class);
        // The horizon is read once the menu shows. It must be unchanged 300 ms later, which proves
        // the race is paused.
        z = race.getHorizon();
        Thread.sleep(300);
        assertEquals(z, race.getHorizon(), 0.0F);
        core.pointerPressed(220, 10);
        assertSame(race, core.current);
        z = drivenFrom(race, z);

        core.back();
        waitForScreen(MainMenu.class);
        z = race.getHorizon();
        core.back();
        assertSame(race, core.current);
        drivenFrom(race, z);
    }

    /** Waits for the player to have driven on from z, not to have started again. */
    private static float drivenFrom(GameWorld race, float z) throws Exception {
        // The test polls for up to 100 × 50 ms. For example, from z = -10 it accepts a horizon in
        // (-15, -9], so a horizon reset by a restart would fail.
        for (int i = 0; i < 100 && race.getHorizon() > z - 1.0F; i++) {
            Thread.sleep(50);
        }
        float now = race.getHorizon();
        assertTrue(now + " from " + z, now <= z - 1.0F && now > z - 5.0F);
        return now;
    }
}
