/*
 * Drives the game from a full-screen canvas. start launches a thread that loops while running is
 * set: it passes the elapsed milliseconds to GameCore.instance.update, asks for a repaint and
 * sleeps 40 ms. Paint, key, pointer and visibility events are forwarded to GameCore.instance, with
 * key codes first translated into the game's own codes. The Back command goes to the MIDlet, which
 * the constructor sets as listener, so GameMIDlet.instance must be set before the canvas is made.
 */
package com.renderedideas.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import unnamed.GameCore;

/**
 * Full-screen canvas with the game loop: about 25 updates a second, each followed by a repaint.
 * Keys are sent to the game as 101 fire, 102 right soft key, 103 left soft key, 114 up, 115 down,
 * 116 left and 117 right.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * volatile so a stop from another thread is seen by the loop thread, which then ends after
     * finishing its current pass.
     */
    private volatile boolean running;

    GameCanvas() {
        setFullScreenMode(true);
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(GameMIDlet.instance);
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    /**
     * Elapsed time is measured rather than assumed, so a slow pass makes the next step larger: if
     * an update takes 20 ms, the next call gets about 60.
     */
    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            GameCore.instance.update(now - last);
            last = now;
            repaint();
            GameUtils.sleep(40);
        }
    }

    protected void paint(Graphics g) {
        GameCore.instance.paint(g);
    }

    /**
     * The raw codes -6 and -7 are tested before getGameAction is asked; a key that matches neither
     * these nor a mapped action gives 0, which is still forwarded to the game.
     */
    private int gameKey(int keyCode) {
        if (keyCode == -6) {
            return 103;
        }
        if (keyCode == -7) {
            return 102;
        }
        switch (getGameAction(keyCode)) {
            case FIRE:
                return 101;
            case UP:
                return 114;
            case DOWN:
                return 115;
            case LEFT:
                return 116;
            case RIGHT:
                return 117;
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        GameCore.instance.keyPressed(gameKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        GameCore.instance.keyReleased(gameKey(keyCode));
    }

    protected void keyRepeated(int keyCode) {
        GameCore.instance.keyRepeated(gameKey(keyCode));
    }

    protected void pointerPressed(int x, int y) {
        GameCore.instance.pointerPressed(x, y);
    }

    public void showNotify() {
        GameCore.instance.showNotify();
    }

    public void hideNotify() {
        GameCore.instance.hideNotify();
    }
}
