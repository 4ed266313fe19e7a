/*
 * Keeps level sounds in a static map from Integer id to SoundPlayer, filled by startLevelSounds
 * and emptied by disposeSounds. Every method returns at once when GameCore.soundVolume is 0. All
 * of them except startLevelSounds also return when no map exists, so calls before a level starts
 * or after disposal do nothing.
 */
package unnamed;

import com.renderedideas.game.GameUtils;
import com.renderedideas.game.ImageMap;
import com.renderedideas.game.SoundPlayer;

public final class SoundManager {
    public static ImageMap sounds;

    public static void startLevelSounds() {
        if (GameCore.soundVolume == 0) return;
        // A new map is made on each call, so every id below is added fresh.
        sounds = new ImageMap();
        if (GameWorld.instance.level == 1) {
            // Each level adds to the previous one's set: run sound, then siren from level 2, hit
            // from 3, skid from 4, and coin for any other level number. The run file is the
            // variant numbered by GameUtils.randomInt(2).
            playSound(AdCodes.RUN_SOUND, 100, "/audio/run" + GameUtils.randomInt(2), -1);
        } else if (GameWorld.instance.level == 2) {
            playSound(AdCodes.RUN_SOUND, 100, "/audio/run" + GameUtils.randomInt(2), -1);
            playSound(AdCodes.SIREN_SOUND, 100, "/audio/cop_siren", -1);
        } else if (GameWorld.instance.level == 3) {
            playSound(AdCodes.RUN_SOUND, 100, "/audio/run" + GameUtils.randomInt(2), -1);
            playSound(AdCodes.SIREN_SOUND, 100, "/audio/cop_siren", -1);
            // With effects off, levels 3 and up stop after the run and siren sounds.
            if (!GameState.settings.effectsEnabled) return;
            playSound(AdCodes.HIT_SOUND, 100, "/audio/hit", 1);
        } else if (GameWorld.instance.level == 4) {
            playSound(AdCodes.RUN_SOUND, 100, "/audio/run" + GameUtils.randomInt(2), -1);
            playSound(AdCodes.SIREN_SOUND, 100, "/audio/cop_siren", -1);
            if (!GameState.settings.effectsEnabled) return;
            playSound(AdCodes.HIT_SOUND, 100, "/audio/hit", 1);
            playSound(AdCodes.SKID_SOUND, 40, "/audio/skid", 1);
        } else {
            playSound(AdCodes.RUN_SOUND, 100, "/audio/run" + GameUtils.randomInt(2), -1);
            playSound(AdCodes.SIREN_SOUND, 100, "/audio/cop_siren", -1);
            if (!GameState.settings.effectsEnabled) return;
            playSound(AdCodes.HIT_SOUND, 100, "/audio/hit", 1);
            playSound(AdCodes.SKID_SOUND, 40, "/audio/skid", 1);
            playSound(AdCodes.COIN_SOUND, 40, "/audio/coin", 1);
        }
    }

    public static void playSound(Integer id, int maxCount, String path, int loopCount) {
        if (GameCore.soundVolume == 0 || sounds == null) return;
        // Only the first player for an id is kept, and a repeat call with the same id creates
        // nothing new. loopCount is passed to SoundPlayer: -1 for run and siren, 1 for the
        // effects.
        if (!sounds.containsKey(id)) {
            SoundPlayer snd = new SoundPlayer(path, loopCount);
            sounds.put(id, snd);
        }
    }

    public static void stopSound(Integer id) {
        if (GameCore.soundVolume == 0 || sounds == null) return;
        // Removing before releasing means a second stop for the same id finds nothing and does
        // nothing.
        SoundPlayer snd = (SoundPlayer) sounds.remove(id);
        if (snd != null) snd.release();
    }

    public static void pauseSound(Integer id) {
        if (GameCore.soundVolume == 0 || sounds == null) return;
        SoundPlayer snd = (SoundPlayer) sounds.get(id);
        if (snd != null) snd.pause();
    }

    public static void resumeSound(Integer id) {
        if (GameCore.soundVolume == 0 || sounds == null) return;
        SoundPlayer snd = (SoundPlayer) sounds.get(id);
        if (snd != null) snd.resume();
    }

    public static void disposeSounds() {
        if (GameCore.soundVolume == 0 || sounds == null) return;
        // Releases every player and then drops the map, so play, stop, pause and resume are no-ops
        // until startLevelSounds runs again.
        Object[] players = sounds.valuesArray();
        for (int i = 0; i < players.length; i++) {
            SoundPlayer snd = (SoundPlayer) players[i];
            snd.release();
        }
        sounds.clear();
        sounds = null;
    }
}
