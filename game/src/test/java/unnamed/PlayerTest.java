/*
 * Checks the player in one race shared by all tests, started once in the class setup. The tests
 * step it by calling update(40) directly while it is paused. emptyRoad pauses and clears the
 * entities and any pending replacement, and stepInto places a thing just ahead so one step makes
 * it meet the player. lane and health are read from the race's private fields, and positions from
 * each transform's x.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerTest extends GameTest {
    private static GameWorld race;

    @BeforeClass
    public static void race() throws Exception {
        race = startRace(102);
    }

    @Test
    public void thePlayerChangesLaneByKeysTouchHalvesAndTilt() throws Exception {
        runningRace();
        // 116/117 left/right keys, 118/119 tilt or gestures, 1/2 a touch on the left/right half
        int[] inputs = { 116, 116, 116, 117, 119, 117, 117, 118, 2, 1 };
        int[] lanes = { 1, 1, 1, 2, 3, 4, 4, 3, 4, 3 };
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] > 100) {
                GameCore.simulateKey(inputs[i]);
            } else {
                // x 40 is a left-half touch and x 200 a right-half touch.
                core.pointerPressed(inputs[i] == 1 ? 40 : 200, 160);
            }
            assertEquals("input " + i, lanes[i], lane());
            assertEquals(LANE_X[lanes[i] - 1], x(GameState.player), 0.0F);
        }
    }

    @Test
    public void aCoinFirstAidAndAMagnetArePickedUpAndTheMagnetPullsCoinsWhileItLasts() throws Exception {
        Vector road = emptyRoad();
        int lane = lane();
        int coins = GameCore.coins;
        int health = health();
        // Types 222, 224 and 227 are the coin, first aid and magnet, as the assertions after each
        // step show. A picked-up thing gets status 99.
        SpawnHelper.spawnTrail(lane, 222, 1);
        TrafficCar coin = stepInto((TrafficCar) road.lastElement());
        assertEquals(coins + 1, GameCore.coins);
        assertEquals(99, coin.status);
        SpawnHelper.spawnEffect(lane, 224);
        assertEquals(99, stepInto((TrafficCar) road.lastElement()).status);
        assertEquals(health + 1, health());
        SpawnHelper.spawnEffect(lane, 227);
        stepInto((TrafficCar) road.lastElement());
        assertEquals(250, GameState.magnetTimer);

        // a coin three lanes away comes a fifth of the way nearer each step
        int far = lane <= 2 ? 4 : 1;
        SpawnHelper.spawnTrail(far, 222, 1);
        coin = (TrafficCar) road.lastElement();
        TransformUtil.setTranslationZ(coin.transform, race.getHorizon() - 5.0F);
        float dx = x(coin) - x(GameState.player);
        race.update(40);
        // One step cuts the gap by a fifth. For example, a gap of 30 becomes 24.
        assertEquals(dx * 0.8F, x(coin) - x(GameState.player), 0.001F);
        while (GameState.magnetTimer > 0) {
            // Invincibility is set each step, so nothing met while the timer runs down costs
            // health.
            GameState.player.invincible = true;
            race.update(40);
        }
        SpawnHelper.spawnTrail(far, 222, 1);
        coin = (TrafficCar) road.lastElement();
        TransformUtil.setTranslationZ(coin.transform, race.getHorizon() - 5.0F);
        float x = x(coin);
        race.update(40);
        // With the magnet spent, the coin's x stays the same.
        assertEquals(x, x(coin), 0.0F);
    }

    @Test
    public void aCrashCostsHealthAndGivesFiftyStepsOfInvincibilityWhileTheNextCarIsHeldBack() throws Exception {
        Vector road = emptyRoad();
        GameState.player.invincible = false;
        GameState.replaceTimer = 0;
        GameState.replacementCar = null;
        int health = health();
        // Type 201 in the player's own lane is a crash.
        SpawnHelper.spawnEffect(lane(), 201);
        stepInto((TrafficCar) road.lastElement());
        assertEquals(health - 1, health());
        assertTrue(GameState.player.invincible);
        assertTrue(GameState.pendingReplace);

        // the next car spawned is held back for 50 steps
        SpawnHelper.spawnEffect(1, 205);
        TrafficCar next = GameState.replacementCar;
        assertEquals(205, next.type);
        assertFalse(GameState.pendingReplace);
        // The car stays off the road for 49 steps. On the 50th, invincibility ends and the car
        // joins the road, with no further health lost.
        for (int i = 1; i < 50; i++) {
            race.update(40);
            assertTrue(GameState.player.invincible);
            assertFalse(road.contains(next));
        }
        race.update(40);
        assertFalse(GameState.player.invincible);
        assertTrue(road.contains(next));
        assertNull(GameState.replacementCar);
        assertEquals(health - 1, health());
    }

    /** Pauses the race and clears its road, with no crash pending. */
    private static Vector emptyRoad() throws Exception {
        pausedRace();
        GameState.entityManager.entities.removeAllElements();
        // Clearing pendingReplace lets later spawns go straight onto the road.
        GameState.pendingReplace = false;
        return GameState.entityManager.entities;
    }

    /** Puts the thing just ahead of the player and runs one step of the race, in which they meet. */
    private static TrafficCar stepInto(TrafficCar thing) {
        TransformUtil.setTranslationZ(thing.transform, race.getHorizon() - 0.2F);
        race.update(40);
        return thing;
    }

    private static int lane() throws Exception {
        return ((Integer) field(race, "lane")).intValue();
    }

    private static int health() throws Exception {
        return ((Integer) field(race, "health")).intValue();
    }

    private static float x(TrafficCar car) {
        return TransformUtil.getTranslationX(car.transform);
    }
}
