/*
 * Ends a race by repeated crashes and checks what it leaves behind. First, one step picks up a
 * coin placed just ahead and passes a car placed near the road end in another lane, so coins and
 * score are both above zero. Then, whenever the player is not invincible, a car is set at the
 * player's x just ahead before each step, until core.current stops being the menu. The high-score
 * screen must follow with health 0, the race score copied to playerScore, and the coin count saved
 * as "totalCoins".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.renderedideas.game.PrefStore;

public class RaceOverTest extends GameTest {
    @Test
    public void crashesUntilNoHealthIsLeftEndTheRaceOnTheHighScoresWithItsScoreAndTheCoinsSaved() throws Exception {
        GameWorld race = startRace(102);
        pausedRace();
        Vector road = GameState.entityManager.entities;
        road.removeAllElements();
        GameState.pendingReplace = false;
        int lane = ((Integer) field(race, "lane")).intValue();
        // a coin picked up and a car passed
        SpawnHelper.spawnTrail(lane, 222, 1);
        TransformUtil.setTranslationZ(((TrafficCar) road.lastElement()).transform, race.getHorizon() - 0.2F);
        // This lane is lane 4 or lane 1, away from the player.
        SpawnHelper.spawnEffect(lane <= 2 ? 4 : 1, 201);
        TransformUtil.setTranslationZ(((TrafficCar) road.lastElement()).transform, race.getRoadEnd() - 1.5F);
        race.update(40);
        assertTrue(GameCore.coins > 0);
        assertTrue(GameState.score > 0);

        // The 1000-step cap ends the loop if the race never finishes.
        for (int i = 0; i < 1000 && core.current instanceof MainMenu; i++) {
            if (!GameState.player.invincible) {
                TrafficCar car = new TrafficCar(EntityManager.car1Model, 0, 0.1F, 201, lane, 20);
                TransformUtil.setTranslationX(car.transform, TransformUtil.getTranslationX(GameState.player.transform));
                TransformUtil.setTranslationZ(car.transform, race.getHorizon() - 0.2F);
                road.addElement(car);
            }
            race.update(40);
        }
        waitForScreen(HighScoreScreen.class);
        assertEquals(0, ((Integer) field(race, "health")).intValue());
        assertEquals(GameState.score, GameCore.playerScore);
        assertEquals(String.valueOf(GameCore.coins), PrefStore.getString("totalCoins"));
    }
}
