/*
 * Sets up and runs the game as its MIDlet. The first startApp records the instance, creates the
 * canvas and the GameCore, and returns early while purchases are enabled and the game is not
 * bought; a later startApp starts the core once, guarded by started. It also listens for commands
 * from the canvas, the feedback form and the alerts, choosing the action by the displayable the
 * command came from. Accelerometer readings are turned into lane keys, and exit stops the loop,
 * shuts the core down and ends the MIDlet.
 */
package com.renderedideas.game;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCore;

/**
 * The game's MIDlet. startApp is entered again by the trial screen's "Try": the first call sets
 * the game up and, while a purchase provider exists and the game is not bought, stops at the trial
 * form; otherwise, and on the next call, the game starts.
 */
public class GameMIDlet extends MIDlet implements CommandListener {
    public static GameMIDlet instance;
    public static boolean bought;
    public Display display;
    public GameCanvas gameCanvas;
    private GameCore gameCore;
    /**
     * Keeps gameCore.start from running twice when startApp is entered again, as after a pause or
     * the trial's Try.
     */
    private boolean started;
    private Form feedbackForm;
    private TextField feedbackText;
    // -1 tilted left, 1 tilted right, 0 level
    private int tilt;

    public void startApp() {
        // A null instance marks the first entry; GameCanvas's constructor reads
        // GameMIDlet.instance to register its listener, so the assignment has to come before new
        // GameCanvas().
        if (instance == null) {
            instance = this;
            display = Display.getDisplay(this);
            gameCanvas = new GameCanvas();
            gameCore = new GameCore(gameCanvas.getWidth(), gameCanvas.getHeight(), isTouchSupported());
            // iapEnabled is set inside the GameCore constructor just above, so this test has to
            // follow it.
            if (GameCore.iapEnabled && !bought) {
                return;
            }
        }
        if (!started) {
            started = true;
            gameCore.start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public boolean isTouchSupported() {
        return gameCanvas.hasPointerEvents();
    }

    public void exit() {
        // The loop is told to stop first, then the core frees and saves its state, and
        // notifyDestroyed ends the MIDlet last.
        gameCanvas.stop();
        gameCore.shutdown();
        notifyDestroyed();
    }

    public void showFeedbackForm() {
        // A new form and field are built on every call, and commandAction compares against the
        // latest feedbackForm.
        feedbackText = new TextField("Your feedback", "", 500, TextField.ANY);
        feedbackForm = new Form("Feedback");
        feedbackForm.append(feedbackText);
        feedbackForm.addCommand(new Command("Send", Command.OK, 1));
        feedbackForm.addCommand(new Command("Back", Command.BACK, 2));
        feedbackForm.setCommandListener(this);
        display.setCurrent(feedbackForm);
    }

    private static void sendFeedback(String text) {
        try {
            // The text is posted as UTF-8 bytes; reading the response code makes the request go
            // out before close, and any IOException is dropped, so a failed send is silent.
            HttpConnection c = (HttpConnection) Connector.open("http://studio.example/feedback.php");
            try {
                c.setRequestMethod(HttpConnection.POST);
                OutputStream out = c.openOutputStream();
                out.write(text.getBytes("UTF-8"));
                out.close();
                c.getResponseCode();
            } finally {
                c.close();
            }
        } catch (IOException e) {
        }
    }

    /** Accelerometer readings: entering a tilt past 0.3 of the range to a side moves one lane. */
    public void dataReceived(double x, double y, double z, double min, double max) {
        // x is scaled by half the range: with min -10 and max 10, x of 4 gives nx 0.4, past 0.3,
        // so it counts as right.
        double nx = 2 * x / (max - min);
        int side = nx < -0.3 ? -1 : (nx > 0.3 ? 1 : 0);
        // A key is sent only on entering a side: holding the tilt sends nothing more, while going
        // level resets tilt so the next tilt sends again.
        if (side != 0 && side != tilt) {
            // 118 and 119 are the left and right codes that GameCore.simulateKey documents.
            GameCore.simulateKey(side < 0 ? 118 : 119);
        }
        tilt = side;
    }

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (d == feedbackForm) {
            if (c.getCommandType() == Command.OK) {
                // Read on the event thread and made final so the sending thread can use it; the
                // send runs on its own thread so the network never blocks the event thread.
                final String text = feedbackText.getString();
                new Thread() {
                    public void run() {
                        sendFeedback(text);
                    }
                }.start();
            }
            // Both Send and Back return to the game canvas.
            display.setCurrent(gameCanvas);
        } else if (d == gameCanvas) {
            // The canvas Back command goes to the current screen's onBack.
            gameCore.back();
        } else if (label.equals("Close")) {
            // the sensor alert
            exit();
        } else {
            // the Yes/No dialog of GameUtils.showDialog
            if (label.equals("Yes") && gameCore.showRemoveAds) {
                gameCore.iapProvider.buyFullVersion();
            }
            display.setCurrent(gameCanvas);
        }
    }
}
