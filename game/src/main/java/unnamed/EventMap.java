/*
 * Runs timed level events from a grid of four rows by 1000 cells, each cell covering ten units of
 * a running position. loadLevel loads the grid, clears the static triggered flags and picks a
 * start position. update advances the position and wraps it back, clearing the flags so cells can
 * fire again. triggerEvents reads the cells at the current position and turns each event code into
 * a spawn, a bonus flag or a sound change. The flags are static, so all instances share them, and
 * each new EventMap replaces them.
 */
package unnamed;

import com.renderedideas.game.FileLoader;
import com.renderedideas.game.GameUtils;

final class EventMap {

    private float position = 0.0f;
    byte[][] eventGrid;
    /**
     * Indexed [row][cell] like eventGrid. A cell is marked when a listed code fires and stays
     * marked until loadLevel or a wrap in update clears it.
     */
    static boolean[][] triggered;

    EventMap() {
        triggered = new boolean[4][1000];
    }

    final boolean loadLevel(String path) {
        this.eventGrid = FileLoader.loadByteGrid(path, 1000, 4);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 1000; j++) {
                triggered[i][j] = false;
            }
        }
        // With music enabled, play starts at a random multiple of 10, which is a cell boundary;
        // otherwise it starts at cell 0.
        this.position = GameState.settings.musicEnabled ? (float)(GameUtils.randomInt(500) * 10) : 0.0f;
        this.offset = 0.0f;
        return true;
    }

    final void update(float delta) {
        this.position += delta;
        // After each update the position stays below 9990, so triggerEvents reaches at most cell
        // 998 and its cell + 1 stays inside 1000. Example: 9985 + 10 = 9995, which wraps to 4200
        // and replays from cell 420.
        if (this.position >= 9990.0f) {
            this.position = 4200.0f;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 1000; j++) {
                    EventMap.triggered[i][j] = false;
                }
            }
        }
    }

    final void triggerEvents() {
        // start and end are ten apart, so the inner loop runs exactly twice: once for the cell
        // under the position and once for whichever cell the index points to after that.
        int start = (int)this.position;
        int end = (int)this.position + 10;
        // Row i maps to lane i + 1, so rows 0..3 spawn on lanes 1..4.
        for (int i = 0, lane = 1; i < 4; ++i, ++lane) {
            int cell = (int)this.position / 10;
            for (int j = start; j <= end; j += 10) {
                // The cell index only advances past cells that have not fired yet
                if (!EventMap.triggered[i][cell]) {
                    // Codes 1 to 11 spawn effect 200 + code. Unlisted codes such as 0 stay
                    // unmarked, so they are read again on later frames with no effect.
                    if (this.eventGrid[i][cell] == 1) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 201);
                    } else if (this.eventGrid[i][cell] == 2) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 202);
                    } else if (this.eventGrid[i][cell] == 3) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 203);
                    } else if (this.eventGrid[i][cell] == 4) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 204);
                    } else if (this.eventGrid[i][cell] == 5) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 205);
                    } else if (this.eventGrid[i][cell] == 6) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 206);
                    } else if (this.eventGrid[i][cell] == 7) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 207);
                    } else if (this.eventGrid[i][cell] == 8) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 208);
                    } else if (this.eventGrid[i][cell] == 9) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 209);
                    } else if (this.eventGrid[i][cell] == 10) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 210);
                    } else if (this.eventGrid[i][cell] == 11) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 211);
                    } else if (this.eventGrid[i][cell] == 12) {
                        EventMap.triggered[i][cell] = true;
                        // Code 12 spawns nothing and only sets GameState.bonusActive.
                        GameState.bonusActive = true;
                    } else if (this.eventGrid[i][cell] == 13) {
                        EventMap.triggered[i][cell] = true;
                        // Code 13 swaps the siren for the chatter sound, which is started and
                        // paused at once; code 21 swaps back.
                        SoundManager.stopSound(AdCodes.SIREN_SOUND);
                        SoundManager.playSound(AdCodes.CHATTER_SOUND, 30, "/audio/chatter", 1);
                        SoundManager.pauseSound(AdCodes.CHATTER_SOUND);
                    } else if (this.eventGrid[i][cell] == 14) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 221);
                    } else if (this.eventGrid[i][cell] == 15) {
                        EventMap.triggered[i][cell] = true;
                        // Codes 15 to 17 spawn the same id, 222, and differ only in the last
                        // argument: 5, 10 or 15.
                        SpawnHelper.spawnTrail(lane, 222, 5);
                    } else if (this.eventGrid[i][cell] == 16) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnTrail(lane, 222, 10);
                    } else if (this.eventGrid[i][cell] == 17) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnTrail(lane, 222, 15);
                    } else if (this.eventGrid[i][cell] == 18) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 223);
                    } else if (this.eventGrid[i][cell] == 19) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 224);
                    } else if (this.eventGrid[i][cell] == 20) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 225);
                    } else if (this.eventGrid[i][cell] == 21) {
                        EventMap.triggered[i][cell] = true;
                        SoundManager.stopSound(AdCodes.CHATTER_SOUND);
                        SoundManager.playSound(AdCodes.SIREN_SOUND, 100, "/audio/cop_siren", -1);
                        SpawnHelper.spawnEffect(lane, 226);
                    } else if (this.eventGrid[i][cell] == 22) {
                        EventMap.triggered[i][cell] = true;
                        SpawnHelper.spawnEffect(lane, 227);
                    }
                    ++cell;
                }
            }
        }
    }

    private float offset;
}
