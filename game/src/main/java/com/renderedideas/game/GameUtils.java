package com.renderedideas.game;

import java.util.Random;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

/**
 * Small helpers shared by the screens.
 */
public class GameUtils {
    private static Random random = new Random();

    /** 0 to n - 1. */
    public static int randomInt(int n) {
        // n must be positive; nextInt(n) throws IllegalArgumentException otherwise.
        return random.nextInt(n);
    }

    public static void sleep(long ms) {
        try {
            // An interrupt ends the sleep early and is not reported.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Asks the platform to open the URL; a null URL or a platform that cannot is ignored. */
    public static void openUrl(String url) {
        if (url == null) {
            return;
        }
        try {
            // The return value, which says whether the MIDlet must exit before the request is
            // handled, is ignored.
            GameMIDlet.instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }

    /**
     * Shows a modal alert with the commands "Yes" (OK) and "No" (CANCEL); GameMIDlet's
     * commandAction gets the answer and must set the next screen.
     */
    public static void showDialog(String title, String text) {
        Alert alert = new Alert(title, text, null, null);
        // FOREVER keeps the alert up until a command is chosen.
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(new Command("Yes", Command.OK, 1));
        alert.addCommand(new Command("No", Command.CANCEL, 1));
        alert.setCommandListener(GameMIDlet.instance);
        GameMIDlet.instance.display.setCurrent(alert);
    }
}
