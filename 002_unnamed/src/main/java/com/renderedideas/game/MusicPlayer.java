package com.renderedideas.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music played on its own thread. The player is made on the first start, and made again
 * by a start after release. A start still pending when pause or release is called is dropped.
 * Media errors are swallowed: without a player every method does nothing.
 */
public class MusicPlayer {
    private String path;
    private int loopCount;
    private Player player;
    private int startCount;

    public MusicPlayer(String path, int loopCount) {
        this.path = path;
        this.loopCount = loopCount;
    }

    public synchronized Thread startThread() {
        final int start = ++startCount;
        Thread thread = new Thread() {
            public void run() {
                play(start);
            }
        };
        thread.start();
        return thread;
    }

    public synchronized void pause() {
        startCount++;
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    public synchronized void resume() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
        }
    }

    public synchronized void release() {
        startCount++;
        if (player != null) {
            player.close();
            player = null;
        }
    }

    private synchronized void play(int start) {
        if (start != startCount) {
            return;
        }
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
                player.realize();
                player.prefetch();
                player.setLoopCount(loopCount);
            }
            player.start();
        } catch (Exception e) {
            release();
        }
    }
}
