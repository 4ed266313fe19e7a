/*
 * Checks traffic on a race started once for the class and shared by all its tests. One test
 * watches a live race until a traffic car leaves the road, scores and shows its points. The others
 * pause the race, empty its entity list, set one time unit per step and place cars by lane and
 * depth themselves. With those cars they check lane changes with a blinking indicator, following a
 * slower car, a truck's lane check and scoring at the road end. The last checks a cop car that
 * blocks the player's lane and then drops back past the road end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrafficTest extends GameTest {
    private static GameWorld race;

    @BeforeClass
    public static void race() throws Exception {
        race = startRace(102);
    }

    @Test
    public void trafficMovesOnAndScoresOnceThePlayerHasPassedIt() throws Exception {
        runningRace();
        TrafficCar car = null;
        for (int i = 0; i < 400 && car == null; i++) {
            // Cloned because the running race keeps changing the list while this loop walks it.
            Vector road = (Vector) GameState.entityManager.entities.clone();
            for (int j = 0; j < road.size(); j++) {
                TrafficCar t = (TrafficCar) road.elementAt(j);
                // Types 201 to 211 are traffic; only a car more than 10 units short of the horizon
                // is taken.
                if (t.type >= 201 && t.type <= 211 && z(t) < race.getHorizon() - 10.0F) {
                    car = t;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(car);
        float z = z(car);
        int score = GameState.score;
        boolean pointsShown = false;
        // Up to 1000 × 20 ms = 20 s for the car to leave the road, checking each time whether a
        // "5" text is on the HUD.
        for (int i = 0; i < 1000 && GameState.entityManager.entities.contains(car); i++) {
            Vector texts = (Vector) GameWorld.hud.texts.clone();
            for (int j = 0; j < texts.size(); j++) {
                pointsShown |= ((VertexData) texts.elementAt(j)).text.equals("5");
            }
            Thread.sleep(20);
        }
        assertFalse(GameState.entityManager.entities.contains(car));
        // The car object is still held here, so its last z can be read after its removal.
        assertTrue(z(car) < z);
        assertTrue(GameState.score >= score + 5);
        assertTrue(pointsShown);
    }

    @Test
    public void aCarChangesLaneBlinkingWhenTheLaneIsFreeAndFollowsASlowerCarWhenNot() throws Exception {
        Vector road = emptyRoad();
        float z = race.getRoadEnd() - 6.0F;
        // difficulty 100: it may always change lanes; cars beside it keep pace (a lane is taken where a
        // car is at the same z)
        TrafficCar car = car(2, z, 0.01F, 100);
        // The cars in lanes 1 and 3 share the car's z and speed, so both lanes stay taken and
        // targetLane stays 0 through 30 steps.
        TrafficCar left = car(1, z, 0.01F, -1);
        TrafficCar right = car(3, z, 0.01F, -1);
        for (int i = 0; i < 30; i++) {
            step(car, new TrafficCar[] { left, right });
            Thread.sleep(20);
        }
        assertEquals(0, car.targetLane);

        road.removeElement(left);
        road.removeElement(right);
        boolean yellow = false;
        boolean pinkAgain = false;
        // Up to 500 steps for the car to leave lane 2; the indicator is sampled only while it is
        // still in lane 2 with a target set.
        for (int i = 0; i < 500 && car.lane == 2; i++) {
            car.update();
            // the indicator patch of the texture blinks yellow and pink while the car moves over
            if (car.lane == 2 && car.targetLane != 0) {
                yellow |= patchIs(car, EntityManager.yellowPixels);
                // pinkAgain needs pink seen after yellow, so the patch must change at least once
                // during the move.
                pinkAgain |= yellow && patchIs(car, EntityManager.pinkPixels);
            }
            Thread.sleep(20);
        }
        assertTrue(car.lane == 1 || car.lane == 3);
        // The change must end with the car exactly at its new lane's x.
        assertEquals(LANE_X[car.lane - 1], x(car), 0.1F);
        assertTrue(yellow && pinkAgain);

        // a slower car just ahead and the lanes beside taken: the car keeps the slower car's speed
        int lane = car.lane;
        // Speed 0.001 against the car's 0.01 makes this the slower car; with timeStep 1 a step
        // moves each car by its speed, so the car's z must drop by only 0.001.
        car(lane, z(car) - EntityManager.car1Model.positions[2] - 0.2F, 0.001F, -1);
        TrafficCar[] beside = { car(2, z(car), 0.01F, -1), car(4, z(car), 0.01F, -1) };
        z = z(car);
        step(car, beside);
        assertEquals(z - 0.001F, z(car), 0.0001F);
        assertEquals(lane, car.targetLane);
        // lane 2 freed: it moves over at once, at its own speed
        road.removeElement(beside[0]);
        // Example with lane 3: x changes by (2 − 3) × 0.06 = −0.06 in one step, and z by the car's
        // own 0.01.
        float x = x(car);
        z = z(car);
        step(car, beside);
        assertEquals(2, car.targetLane);
        assertEquals(x + (2 - lane) * 0.06F, x(car), 0.0001F);
        assertEquals(z - 0.01F, z(car), 0.0001F);
    }

    @Test
    public void aTruckFindsTheLaneTakenByAShorterCarBesideIt() throws Exception {
        emptyRoad();
        float z = race.getRoadEnd() - 6.0F;
        // Truck of type 211 in lane 2 at the same z as the lane 3 car, so lane 3 must count as
        // blocked for it.
        TrafficCar truck = new TrafficCar(EntityManager.truckModel, 0, 0.01F, 211, 2, -1);
        TransformUtil.setTranslationZ(truck.transform, z);
        car(3, z, 0.01F, -1);
        assertTrue(GameState.entityManager.isLaneBlocked(3, truck));
    }

    @Test
    public void aCarAtTheRoadEndScoresFiveAtCruisingSpeedOnceAndIsThenRemoved() throws Exception {
        Vector road = emptyRoad();
        // The multiplier is set to its default so the points are the cruising-speed 5, and it is
        // put back at the end.
        float speed = GameState.speedMultiplier;
        GameState.speedMultiplier = GameState.defaultSpeedMultiplier;
        int score = GameState.score;
        TrafficCar car = car(3, race.getRoadEnd() - 1.5F, 0.1F, 20);
        // what is not traffic never scores
        TrafficCar signal = new TrafficCar(EntityManager.signalModel, 0, 0.0F, 212, 1, -1);
        TransformUtil.setTranslationZ(signal.transform, race.getRoadEnd() - 1.5F);
        road.addElement(signal);
        GameState.entityManager.updateEntities();
        // At road end − 1.5 the car stays; moved to road end − 0.5 it is removed and scores.
        assertTrue(road.contains(car));

        TransformUtil.setTranslationZ(car.transform, race.getRoadEnd() - 0.5F);
        GameState.entityManager.updateEntities();
        assertFalse(road.contains(car));
        assertEquals(score + 5, GameState.score);
        GameState.speedMultiplier = speed;
    }

    @Test
    public void theCopCarBlocksThePlayersLaneThenFallsBackPastTheRoadEnd() throws Exception {
        Vector road = emptyRoad();
        // The player's lane, read from the race's private field.
        int lane = ((Integer) field(race, "lane")).intValue();
        SpawnHelper.spawnEffect(lane <= 2 ? 4 : 1, 226);
        // spawnEffect appends the cop, so it is the last element.
        AiCar cop = (AiCar) road.lastElement();
        // blocking: 20 steps in a row just ahead of the player in its lane
        int blocking = 0;
        boolean blocked = false;
        int cops = GameState.copCount;
        // A 30 s limit stops the loop if the cop never leaves.
        long end = System.currentTimeMillis() + 30000;
        while (road.contains(cop) && System.currentTimeMillis() < end) {
            GameState.player.invincible = true;
            // Read before each step, so after the step that removes the cop it still holds the
            // count from just before; cops − 1 then checks a drop of exactly one.
            cops = GameState.copCount;
            race.update(40);
            // Ahead means the same lane, within 0.4 of the player's x and more than 1 unit short
            // of the horizon; 20 such steps in a row count as blocking.
            boolean ahead = cop.lane == lane && Math.abs(x(cop) - x(GameState.player)) < 0.4F
                    && z(cop) < race.getHorizon() - 1.0F;
            blocking = ahead ? blocking + 1 : 0;
            blocked |= blocking >= 20;
            Thread.sleep(10);
        }
        assertTrue(blocked);
        assertFalse(road.contains(cop));
        assertTrue(z(cop) > race.getRoadEnd() - 0.5F);
        assertEquals(cops - 1, GameState.copCount);
    }

    /** Pauses the race and clears its road; steps then take one time unit. */
    private static Vector emptyRoad() throws Exception {
        pausedRace();
        // Clears the live list, so the returned Vector is the road itself and the tests' removals
        // take effect.
        GameState.entityManager.entities.removeAllElements();
        GameState.timeStep = 1.0F;
        return GameState.entityManager.entities;
    }

    private static TrafficCar car(int lane, float z, float speed, int difficulty) {
        TrafficCar car = new TrafficCar(EntityManager.car1Model, 0, speed, 201, lane, difficulty);
        // LANE_X is indexed from 0, lanes from 1.
        TransformUtil.setTranslationX(car.transform, LANE_X[lane - 1]);
        TransformUtil.setTranslationZ(car.transform, z);
        GameState.entityManager.addEntity(car);
        return car;
    }

    /** One step of the cars beside, then of the car. */
    private static void step(TrafficCar car, TrafficCar[] beside) {
        for (int i = 0; i < beside.length; i++) {
            beside[i].update();
        }
        car.update();
    }

    private static float x(TrafficCar car) {
        return TransformUtil.getTranslationX(car.transform);
    }

    private static float z(TrafficCar car) {
        return TransformUtil.getTranslationZ(car.transform);
    }

    /** Whether the car's indicator patch (3 by 4 pixels of its texture) holds the given pixels. */
    private static boolean patchIs(TrafficCar car, byte[] patch) throws Exception {
        // The texture image's private pixels and width fields are read by reflection.
        Object image = car.mesh.getAppearance(0).getTexture(0).getImage();
        byte[] pixels = (byte[]) field(image, "pixels");
        int width = ((Integer) field(image, "width")).intValue();
        // Pixels are 3 bytes each, so one 3-pixel row is 9 bytes; patch holds the 4 rows back to
        // back, 36 bytes in all.
        for (int row = 0; row < 4; row++) {
            for (int i = 0; i < 9; i++) {
                if (pixels[((car.getIndicatorY() + row) * width + car.getIndicatorX()) * 3 + i] != patch[row * 9 + i]) {
                    return false;
                }
            }
        }
        return true;
    }
}
