package com.renderedideas.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A WAV sound that starts playing when made. Media errors are swallowed: a sound that cannot
 * play leaves no player, and every method then does nothing.
 */
public class SoundPlayer {
    private Player player;

    public SoundPlayer(String path, int loopCount) {
        try {
            // The type is fixed to WAV. A missing resource makes createPlayer throw, which leaves
            // no player.
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
            player.realize();
            player.prefetch();
            // Must be set before start; -1 loops without end.
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            // Closes any player made before the failure and clears it.
            release();
        }
    }

    public void pause() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
        }
    }

    public void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
