/*
 * Holds the game-wide state in statics and routes the game loop to one current screen. The
 * constructor runs once: it sets instance, writes defaults for missing preferences and then reads
 * them, loads the fonts, exit promo and settings, and probes the optional modules, leaving each
 * unset when its class is absent. start shows the sound prompt, gives the display to the canvas,
 * starts its loop and, unless the game is bought, runs the ad thread. Canvas events go to current
 * through null-checked forwarding, and the navigation methods swap screens through setScreen, with
 * race keeping the GameWorld while the menu covers it.
 */
package unnamed;

import com.renderedideas.game.ExitPromo;
import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.PrefStore;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Owns the current screen and the game-wide state: screen size, purchases, coins, vehicle and
 * sound choice. Screens reach it through their navigator and its statics.
 */
public final class GameCore implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchHelp;
    public static boolean iapEnabled;
    public static boolean carUnlocked;
    public static boolean truckUnlocked;
    public static boolean bikeUnlocked;
    public static int coins;
    public static String selectedVehicle = "taxi";
    public static int loadProgress;
    public static int soundVolume;
    public static String playerName = "Player";
    public static int playerScore;

    public boolean showRemoveAds;
    public IapProvider iapProvider;

    public static GameCore instance;
    GameScreen current;
    // the race, kept while the menu is shown over it
    GameWorld race;
    private SensorBase sensor;
    private InputHandler inputHandler;

    /** Loads the preferences and fonts and starts the optional modules the device supports. */
    public GameCore(int width, int height, boolean touch) {
        // Set first, because simulateKey and startGame reach the core through it.
        instance = this;
        screenWidth = width;
        screenHeight = height;
        touchHelp = touch;
        // Defaults are written only for missing keys, so the reads below find a value while values
        // already stored are kept.
        defaultPref("totalCoins", "0");
        defaultPref("startingHealth", "3");
        defaultPref("carUnlocked", "false");
        defaultPref("truckUnlocked", "false");
        defaultPref("bikeUnlocked", "false");
        defaultPref("volume", "0");
        coins = Integer.parseInt(PrefStore.getString("totalCoins"));
        carUnlocked = PrefStore.getString("carUnlocked").equals("true");
        truckUnlocked = PrefStore.getString("truckUnlocked").equals("true");
        bikeUnlocked = PrefStore.getString("bikeUnlocked").equals("true");
        soundVolume = Integer.parseInt(PrefStore.getString("volume"));
        new FontRenderer();
        new FontRenderer2();
        ExitPromo.load();
        // A 176-pixel-wide screen passes true; 240 and wider pass false.
        GameState.settings = new Settings(width < 240);
        try {
            // When the provider class is missing, iapEnabled stays false, and the trial gate in
            // startApp and the ad checks in run depend on that flag.
            iapProvider = IapProvider.createInstance();
            iapEnabled = true;
        } catch (ClassNotFoundException e) {
        }
        try {
            sensor = SensorBase.create();
            sensor.start();
        } catch (ClassNotFoundException e) {
        }
        try {
            // The gesture controller is made only when this class exists; otherwise inputHandler
            // stays null and shutdown skips it.
            Class.forName("com.nokia.mid.ui.gestures.GestureRegistrationManager");
            inputHandler = new GestureController();
        } catch (ClassNotFoundException e) {
        }
    }

    private static void defaultPref(String key, String value) {
        if (PrefStore.getString(key) == null) {
            PrefStore.setString(key, value);
        }
    }

    /** Starts the game on the sound prompt; the start ad is fetched meanwhile unless bought. */
    public final void start() {
        // The screen is set before the canvas becomes current and its loop starts, so the first
        // update and paint find a screen.
        setScreen(new SoundPromptScreen(this));
        GameMIDlet.instance.display.setCurrent(GameMIDlet.instance.gameCanvas);
        GameMIDlet.instance.gameCanvas.start();
        if (!GameMIDlet.bought) {
            new Thread(this).start();
        }
    }

    /** Shows the start ad, if the ad server gives one, until it is closed or opened. */
    public final void run() {
        GameMIDlet midlet = GameMIDlet.instance;
        Vector ads = AdCanvas.getAds(midlet, midlet.getAppProperty("Ad-App-Id"));
        // once the trial is over (not bought), its form stays: no ad over it and no way back to the game
        if (ads == null || iapEnabled && !GameMIDlet.bought && Integer.parseInt(PrefStore.getString("timeRemaining")) <= 0) {
            return;
        }
        AdCanvas canvas = AdCanvas.getInstance();
        canvas.addCommand(new Command("Open", Command.OK, 1));
        canvas.addCommand(new Command("Close", Command.EXIT, 1));
        canvas.setCommandListener(canvas);
        midlet.display.setCurrent(canvas);
        // Blocks this thread until the ad is closed or opened; the canvas comes back only if the
        // trial gate still allows it.
        canvas.run();
        if (!iapEnabled || GameMIDlet.bought || Integer.parseInt(PrefStore.getString("timeRemaining")) > 0) {
            midlet.display.setCurrent(midlet.gameCanvas);
        }
    }

    final void setScreen(GameScreen screen) {
        GameScreen old = current;
        // current points to the new screen before the old one's onLeave runs, and onShow of the
        // new screen comes last.
        current = screen;
        if (old != null) {
            old.onLeave();
        }
        screen.onShow();
    }

    public final void update(float dt) {
        if (current != null) {
            current.update(dt);
        }
    }

    public final void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
    }

    public final void keyPressed(int code) {
        if (current != null) {
            current.keyPressed(code);
        }
    }

    public final void keyReleased(int code) {
        if (current != null) {
            current.keyReleased(code);
        }
    }

    public final void keyRepeated(int code) {
        if (current != null) {
            current.keyRepeated(code);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (current != null) {
            current.pointerPressed(x, y);
        }
    }

    public final void showNotify() {
        if (current != null) {
            current.onResume();
        }
    }

    public final void hideNotify() {
        if (current != null) {
            current.onHide();
        }
    }

    /** the canvas Back command */
    public final void back() {
        if (current != null) {
            current.onBack();
        }
    }

    /** Input from gestures and tilt: 118 left, 119 right, 120 up, 121 down. */
    public static void simulateKey(int code) {
        // Ignored until the constructor has set instance; otherwise it goes through keyPressed to
        // the current screen like a real key.
        if (instance != null) {
            instance.keyPressed(code);
        }
    }

    final void setSoundEnabled(boolean on) {
        // Sound is all or nothing, volume 100 or 0; it is saved, and the main menu then replaces
        // the current screen.
        soundVolume = on ? 100 : 0;
        GameState.settings.setSound(on);
        PrefStore.setString("volume", soundVolume + "");
        setScreen(new MainMenu(this));
    }

    /** Starts a race with selectedVehicle. */
    public static void startGame() {
        // Kept in race so returnToGame can bring the same race back after pauseRace.
        instance.race = new GameWorld(instance);
        instance.setScreen(instance.race);
    }

    /** Store rows: 1 car, 2 truck, 3 bike, 4 one more starting health; too few coins do nothing. */
    public static void buyStoreItem(int row) {
        // Any row other than 1 to 3 costs 1000; with 7000 coins, row 1 leaves 2000 and unlocks the
        // car, while row 2 does nothing.
        int price = row == 1 ? 5000 : row == 2 ? 10000 : row == 3 ? 20000 : 1000;
        if (coins < price) {
            return;
        }
        coins -= price;
        if (row == 1) {
            carUnlocked = true;
            PrefStore.setString("carUnlocked", "true");
        } else if (row == 2) {
            truckUnlocked = true;
            PrefStore.setString("truckUnlocked", "true");
        } else if (row == 3) {
            bikeUnlocked = true;
            PrefStore.setString("bikeUnlocked", "true");
        } else {
            // The stored value is read, raised by one and written back as text, so "3" becomes
            // "4".
            PrefStore.setString("startingHealth", (Integer.parseInt(PrefStore.getString("startingHealth")) + 1) + "");
        }
        // Coins are saved after every successful purchase.
        PrefStore.setString("totalCoins", coins + "");
    }

    /** the coin store */
    final void purchase() {
        iapProvider.showCoinStore();
    }

    final void cancelRemoveAds() {
        showRemoveAds = false;
    }

    final void pauseRace() {
        setScreen(new MainMenu(this));
    }

    final void returnToGame() {
        // Without a stored race the current screen stays unchanged.
        if (race != null) {
            setScreen(race);
        }
    }

    final void raceOver() {
        setScreen(new HighScoreScreen(this));
    }

    final void quit() {
        setScreen(new ExitScreen(this));
    }

    /** Frees the finished race. */
    final void freeRace() {
        // Leaves current untouched; only the race, the models and the sounds are dropped.
        race = null;
        EntityManager.clearModels();
        SoundManager.disposeSounds();
    }

    final void returnToMenu() {
        setScreen(new MainMenu(this));
    }

    /** Stops the race, music, sensor and gestures and saves the preferences. */
    public final void shutdown() {
        // Order: the race is freed, the music released, the sensor stopped and gestures
        // unregistered, and coins and volume are saved last.
        if (race != null) {
            freeRace();
        }
        if (MainMenu.menuMusic != null) {
            MainMenu.menuMusic.release();
        }
        if (sensor != null) {
            sensor.stop();
        }
        if (inputHandler != null) {
            inputHandler.unregisterGestures();
        }
        PrefStore.setString("totalCoins", coins + "");
        PrefStore.setString("volume", soundVolume + "");
    }
}
