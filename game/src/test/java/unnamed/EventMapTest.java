/*
 * Checks the event map of one shared race, which is started once with the sound prompt answered
 * yes (101). Most tests go through fire, which pauses the race, places the map inside a chosen
 * cell, empties the road, triggers events once and returns what they spawned. The tests reach
 * private state through field. All of them share the race and GameState, so a test that changes
 * shared values restores them. Because test order is not fixed, fire and runningRace each put the
 * race into the state they need first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventMapTest extends GameTest {
    private static GameWorld race;

    @BeforeClass
    public static void race() throws Exception {
        race = startRace(101);
    }

    @Test
    public void theRaceSpawnsTheTrafficOfTheCellsItPasses() throws Exception {
        // This test alone needs the race moving, since it waits for traffic spawned by normal
        // updates.
        runningRace();
        EventMap map = (EventMap) field(race, "eventMap");
        // A snapshot of the cars already on the road, so only newly spawned ones are checked.
        Vector before = (Vector) GameState.entityManager.entities.clone();
        for (int i = 0; i < 400; i++) {
            Vector now = (Vector) GameState.entityManager.entities.clone();
            // The current cell is position / 10; position 4235 gives cell 423.
            int cell = (int) ((Float) field(map, "position")).floatValue() / 10;
            for (int j = 0; j < now.size(); j++) {
                TrafficCar car = (TrafficCar) now.elementAt(j);
                if (!before.contains(car) && car.type >= 201 && car.type <= 211) {
                    // its lane's row holds its event at a cell just passed (or 50 steps back, if held after a crash)
                    boolean found = false;
                    // The search runs from 20 cells back to 1 ahead, and eventGrid holds type -
                    // 200 in row lane - 1 for traffic.
                    for (int c = Math.max(0, cell - 20); c <= cell + 1; c++) {
                        found |= map.eventGrid[car.lane - 1][c] == car.type - 200;
                    }
                    assertTrue("type " + car.type + " lane " + car.lane + " at cell " + cell, found);
                    return;
                }
            }
            // 400 polls of 50 ms give the traffic about 20 s to appear.
            Thread.sleep(50);
        }
        fail("no traffic spawned");
    }

    @Test
    public void eachEventSpawnsItsThingInItsLaneOncePerPass() throws Exception {
        // row, cell, type, count of events 1 to 11, 15, 18 to 20 and 22 in /level.dat; rows 0 to 3 are lanes 1 to 4,
        // row 0's event 4 (cell 480) included: it once spawned in lane 3 whatever its row
        int[][] events = { { 2, 445, 201, 1 }, { 3, 570, 202, 1 }, { 1, 470, 203, 1 }, { 0, 480, 204, 1 },
                { 2, 485, 205, 1 }, { 3, 610, 206, 1 }, { 1, 510, 207, 1 }, { 0, 520, 208, 1 }, { 2, 525, 209, 1 },
                { 3, 650, 210, 1 }, { 1, 550, 211, 1 }, { 0, 585, 222, 5 },
                { 1, 615, 212, 1 }, { 0, 625, 224, 1 }, { 3, 635, 225, 1 }, { 2, 435, 227, 1 } };
        for (int e = 0; e < events.length; e++) {
            int lane = events[e][0] + 1;
            int type = events[e][2];
            int cops = GameState.copCount;
            Vector spawned = fire(events[e][1]);
            assertEquals("type " + type, events[e][3], spawned.size());
            for (int i = 0; i < spawned.size(); i++) {
                TrafficCar car = (TrafficCar) spawned.elementAt(i);
                assertEquals(type, car.type);
                assertEquals(lane, car.lane);
                // traffic and cops on the lane's x, pickups at -2.5 + lane, the signal across the road
                float x = type == 212 ? 0.0F : type >= 222 && type != 225 ? -2.5F + lane : LANE_X[lane - 1];
                assertEquals("type " + type, x, TransformUtil.getTranslationX(car.transform), 0.001F);
                // Everything spawns 17 ahead of the player; each further coin is 1 farther, so the
                // fifth (i = 4) is at horizon - 21.
                assertEquals(race.getHorizon() - 17.0F - (type == 222 ? i : 0), TransformUtil.getTranslationZ(car.transform), 0.001F);
                assertEquals(type != 212, car.active);
            }
            assertEquals(cops + (type == 225 ? 1 : 0), GameState.copCount);
            ((EventMap) field(race, "eventMap")).triggerEvents();
            assertEquals("type " + type + " fired twice", spawned.size(), GameState.entityManager.entities.size());
        }
    }

    @Test
    public void speedUpMakesTheRaceFasterUpToItsLimitAndBonusGivesAHundred() throws Exception {
        float speed = GameState.speedMultiplier;
        // Set to 20 so that the 25 below shows an increase of 5.
        GameState.laneChangeChance = 20;
        fire(795);
        // Speed-up moves the multiplier 0.01 further negative, so the player moves faster toward
        // -z.
        assertEquals(speed - 0.01F, GameState.speedMultiplier, 0.0001F);
        assertEquals(25, GameState.laneChangeChance);
        assertMessage("Speed up!");
        // Already beyond -0.7, so the next speed-up must change nothing and show no message.
        GameState.speedMultiplier = -0.71F;
        GameWorld.hud.messages.removeAllElements();
        fire(795);
        assertEquals(-0.71F, GameState.speedMultiplier, 0.0F);
        assertEquals(0, GameWorld.hud.messages.size());
        GameState.speedMultiplier = speed;

        int score = GameState.score;
        fire(775);
        assertTrue(GameState.bonusActive);
        // The race is paused, so update is called directly; 40 ms gives a step of 1 and uses up
        // the bonus.
        race.update(40);
        assertFalse(GameState.bonusActive);
        assertEquals(score + 100, GameState.score);
        assertMessage("Bonus!");
    }

    @Test
    public void theCopCarEventStartsTheSirenAndTheChatterEventSwapsItForChatter() throws Exception {
        int cops = GameState.copCount;
        // Cell 565 spawns nothing; it only replaces the siren with chatter.
        Vector spawned = fire(565);
        assertEquals(0, spawned.size());
        assertTrue(SoundManager.sounds.containsKey(AdCodes.CHATTER_SOUND));
        assertFalse(SoundManager.sounds.containsKey(AdCodes.SIREN_SOUND));

        spawned = fire(865);
        AiCar cop = (AiCar) spawned.elementAt(0);
        assertEquals(2, cop.lane);
        // The cop appears 2 ahead of the player, not 17 like the other traffic.
        assertEquals(race.getHorizon() - 2.0F, TransformUtil.getTranslationZ(cop.transform), 0.001F);
        assertEquals(cops + 1, GameState.copCount);
        assertTrue(SoundManager.sounds.containsKey(AdCodes.SIREN_SOUND));
        assertFalse(SoundManager.sounds.containsKey(AdCodes.CHATTER_SOUND));
    }

    @Test
    public void theMapWrapsFromTheEndTo4200WithItsCellsReadyAgain() throws Exception {
        fire(480);
        EventMap map = (EventMap) field(race, "eventMap");
        // The map is moved to 9985, then 10 more takes it past the end, and it must wrap to 4200.
        map.update(9985.0F - ((Float) field(map, "position")).floatValue());
        map.update(10.0F);
        assertEquals(4200.0F, ((Float) field(map, "position")).floatValue(), 0.0F);
        for (int row = 0; row < 4; row++) {
            for (int cell = 0; cell < 1000; cell++) {
                // After the wrap, every one of the 4 by 1000 cells must be ready to fire again.
                assertFalse(EventMap.triggered[row][cell]);
            }
        }
        assertEquals(1, fire(480).size());
    }

    /**
     * With the race paused and the road emptied, moves the map into the cell (420 or later, the cells each
     * pass repeats), wrapping first if it is past it, fires it and gives what it spawned.
     */
    private static Vector fire(int cell) throws Exception {
        pausedRace();
        EventMap map = (EventMap) field(race, "eventMap");
        if (((Float) field(map, "position")).floatValue() > cell * 10) {
            map.update(9990.0F);
        }
        // The map lands mid-cell; cell 480 gives position 4805.
        map.update(cell * 10 + 5 - ((Float) field(map, "position")).floatValue());
        GameState.entityManager.entities.removeAllElements();
        // Cleared so that an earlier crash in another test does not hold back the spawn.
        GameState.pendingReplace = false;
        map.triggerEvents();
        // A copy, so later changes to the road do not alter the result.
        return (Vector) GameState.entityManager.entities.clone();
    }

    private static void assertMessage(String text) {
        // The newest message is the last one added.
        VertexData message = (VertexData) GameWorld.hud.messages.lastElement();
        assertEquals(text, message.text);
        assertEquals(1, message.kind);
    }
}
