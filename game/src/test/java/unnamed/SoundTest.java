/*
 * Drives a race in fixed 120 ms steps. Each level from 2 to 5 must rebuild the sound map so it
 * holds exactly the first that-many effects of a fixed order. Past level 5, the map and its engine
 * sound object must stay as they are.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SoundTest extends GameTest {
    @Test
    public void theRaceStartsWithTheEngineAndEachLevelUpToFiveRebuildsItsSoundSet() throws Exception {
        GameWorld race = startRace(101);
        assertEquals(1, race.level);
        assertTrue(SoundManager.sounds.containsKey(AdCodes.RUN_SOUND));

        // a level every 2000 map units: steps of 120 ms drive 9 units
        pausedRace();
        Integer[] sounds = { AdCodes.RUN_SOUND, AdCodes.SIREN_SOUND, AdCodes.HIT_SOUND, AdCodes.SKID_SOUND,
                AdCodes.COIN_SOUND };
        for (int level = 2; level <= 5; level++) {
            // About 2000 / 9 ≈ 223 steps reach the next level, so the cap of 1000 only bounds a
            // race that stops gaining levels.
            for (int i = 0; i < 1000 && race.level < level; i++) {
                GameState.player.invincible = true;
                race.update(120);
            }
            assertEquals(level, race.level);
            assertEquals(new HashSet(Arrays.asList(sounds).subList(0, level)), new HashSet(SoundManager.sounds.keySet()));
        }
        Object engine = SoundManager.sounds.get(AdCodes.RUN_SOUND);
        // 300 steps cover about 2700 units, more than one level's distance, yet the level must
        // stay 5 and the engine sound must be the same object.
        for (int i = 0; i < 300; i++) {
            GameState.player.invincible = true;
            race.update(120);
        }
        assertEquals(5, race.level);
        assertSame(engine, SoundManager.sounds.get(AdCodes.RUN_SOUND));
    }
}
