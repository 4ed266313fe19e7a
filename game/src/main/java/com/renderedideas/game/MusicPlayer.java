package com.renderedideas.game;

/**
 * Background music played on its own thread. The sound is made on the first start, and made again
 * by a start after release; without it every method does nothing.
 */
public class MusicPlayer {
    private String path;
    private int loopCount;
    private SoundPlayer sound;

    public MusicPlayer(String path, int loopCount) {
        this.path = path;
        this.loopCount = loopCount;
    }

    public Thread startThread() {
        Thread thread = new Thread() {
            public void run() {
                // play is synchronized, so pause, resume and release wait while the sound is being
                // made on this thread.
                play();
            }
        };
        thread.start();
        return thread;
    }

    private synchronized void play() {
        if (sound == null) {
            // Making the sound starts it playing; any later start resumes it.
            sound = new SoundPlayer(path, loopCount);
        } else {
            sound.resume();
        }
    }

    public synchronized void pause() {
        if (sound != null) {
            sound.pause();
        }
    }

    public synchronized void resume() {
        if (sound != null) {
            sound.resume();
        }
    }

    public synchronized void release() {
        if (sound != null) {
            sound.release();
            // Clearing sound lets the next start make a new one.
            sound = null;
        }
    }
}
