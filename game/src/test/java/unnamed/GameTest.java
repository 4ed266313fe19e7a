package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import com.renderedideas.game.GameMIDlet;

import webstub.WebServices;

/**
 * Starts the web stand-in on a free loopback port and the game under MicroEmulator with no window,
 * as the README start command joins them; each test class runs in a JVM of its own.
 */
public abstract class GameTest {
    protected static GameMIDlet midlet;
    protected static GameCore core;
    protected static int webPort;

    @BeforeClass
    public static void startGame() throws Exception {
        webPort = WebServices.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(webPort));
        // Set before Headless.main so the game sees it from start-up.
        System.setProperty("com.nokia.mid.mnc", "24405");
        Headless.main(new String[] { "--usesystemclassloader", "--device", "x240/device.xml",
                "com.renderedideas.game.GameMIDlet", "--propertiesjad", "game.jad" });
        // This waits up to 10 s for the core and does not fail if it never appears; later waits
        // will.
        for (int i = 0; i < 100 && GameCore.instance == null; i++) {
            Thread.sleep(100);
        }
        midlet = GameMIDlet.instance;
        core = GameCore.instance;
    }

    /** Reads a field of the game's own objects, private ones included. */
    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so this walks up the superclasses. If
        // no class has the field, NoSuchFieldException is thrown once Object is passed.
        Class type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** Activates one of the trial or store form's items, as a select on it does. */
    protected static void choose(String commandField, String itemField) throws Exception {
        // This throws ClassCastException unless the game's IAP provider is the trial store form.
        TrialStoreScreen store = (TrialStoreScreen) core.iapProvider;
        store.commandAction((Command) field(store, commandField), (Item) field(store, itemField));
    }

    /** Waits up to 20 s for the game's current screen to be of the given class. */
    protected static GameScreen waitForScreen(Class type) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (type.isInstance(core.current)) {
                return core.current;
            }
            Thread.sleep(100);
        }
        fail("screen is " + core.current + ", not " + type.getName());
        return null;
    }

    /** Waits up to 20 s for the display to show something of the given class. */
    protected static Displayable waitForDisplay(Class type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Displayable d = midlet.display.getCurrent();
            if (type.isInstance(d)) {
                return d;
            }
            Thread.sleep(100);
        }
        fail("display shows " + midlet.display.getCurrent() + ", not " + type.getName());
        return null;
    }

    /** Presses Try on the trial form and answers the sound prompt (yes: 101, no: 102). */
    protected static MainMenu tryAndAnswerSound(int key) throws Exception {
        choose("tryCommand", "tryItem");
        waitForScreen(SoundPromptScreen.class);
        // This waits with no time limit until the prompt sets mTimerDone, and only then sends the
        // key.
        while (!((Boolean) field(core.current, "mTimerDone")).booleanValue()) {
            Thread.sleep(100);
        }
        GameCore.simulateKey(key);
        return (MainMenu) waitForScreen(MainMenu.class);
    }

    /** Runs a displayable's command by its label through the listener the game set, as its soft key does. */
    protected static void press(Displayable d, String label) throws Exception {
        // These are non-public methods declared on MicroEmulator's Displayable, hence reflection
        // with setAccessible.
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        java.util.Vector list = (java.util.Vector) commands.invoke(d);
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            // The first command with a matching label is run; later duplicates are ignored.
            if (c.getLabel().equals(label)) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(d)).commandAction(c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    /** Waits for the start ad (shown after Try unless bought), closes it and waits for the game canvas. */
    protected static void closeStartAd() throws Exception {
        press(waitForDisplay(AdCanvas.class), "Close");
        waitForDisplay(com.renderedideas.game.GameCanvas.class);
    }

    private static java.util.Vector platformRequests;

    /** From the first call on, collects the URLs the game asks the platform to open (MicroEmulator reports each). */
    protected static synchronized java.util.Vector watchPlatformRequests() {
        // The method is synchronized, so only one listener is ever added, even if the first calls
        // race.
        if (platformRequests == null) {
            platformRequests = new java.util.Vector();
            org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
                public void showMessage(int level, String title, String text, Throwable t) {
                    // Only messages starting with this exact emulator text count; the rest of the
                    // text is recorded as the URL.
                    String prefix = "MIDlet requests that the device handle the following URL: ";
                    if (text != null && text.startsWith(prefix)) {
                        platformRequests.addElement(text.substring(prefix.length()));
                    }
                }
            });
        }
        return platformRequests;
    }

    /** Waits up to 10 s for the platform request of the URL (after watchPlatformRequests). */
    protected static void waitForPlatformRequest(String url) throws Exception {
        // Requires watchPlatformRequests to have been called first, or platformRequests is null.
        for (int i = 0; i < 100 && !platformRequests.contains(url); i++) {
            Thread.sleep(100);
        }
        if (!platformRequests.contains(url)) {
            fail("no platform request for " + url + " in " + platformRequests);
        }
    }

    /** Paints the current screen into an image as the canvas does; gives its pixels, 0xRRGGBB, row by row. */
    protected static int[] paintScreen() {
        int w = GameCore.screenWidth;
        int h = GameCore.screenHeight;
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(w, h);
        core.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            // Dropping alpha lets callers compare against plain 0xRRGGBB values.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /** The purchase answers the game got since watchPurchases, oldest first. */
    protected static final java.util.Vector purchases = new java.util.Vector();

    /** Puts a recorder between the payment library and the given store screen, which still gets every answer. */
    protected static void watchPurchases(final TrialStoreScreen store) throws Exception {
        ((com.nokia.payment.NPayManager) field(store, "payManager")).setNPayListener(new com.nokia.payment.NPayListener() {
            public void purchaseCompleted(com.nokia.payment.PurchaseData data) {
                // The store handles each answer before it is recorded, so by the time
                // waitForPurchase returns, the store has seen it.
                store.purchaseCompleted(data);
                purchases.addElement(data);
            }

            public void productDataReceived(com.nokia.payment.ProductData[] products) {
                store.productDataReceived(products);
            }

            public void restorableProductsReceived(com.nokia.payment.ProductData[] products) {
                store.restorableProductsReceived(products);
            }
        });
    }

    /** Waits up to 10 s for the n-th purchase answer (1 the first) since watchPurchases. */
    protected static com.nokia.payment.PurchaseData waitForPurchase(int n) throws Exception {
        for (int i = 0; i < 100 && purchases.size() < n; i++) {
            Thread.sleep(100);
        }
        if (purchases.size() < n) {
            fail("purchase answer " + n + " did not come");
        }
        return (com.nokia.payment.PurchaseData) purchases.elementAt(n - 1);
    }

    /** x of the race's lanes 1 to 4 */
    protected static final float[] LANE_X = { -1.5F, -0.5F, 0.5F, 1.5F };

    /** Try, the sound prompt (yes 101, no 102), the start ad closed, then play on the menu; waits for the race to load. */
    protected static GameWorld startRace(int soundKey) throws Exception {
        tryAndAnswerSound(soundKey);
        closeStartAd();
        // play: x 0..80 with the IAP button strip, 40..120 without it
        core.pointerPressed(60, 230);
        GameWorld race = (GameWorld) waitForScreen(GameWorld.class);
        // This waits up to 20 s for loading and does not fail if loading has not finished.
        for (int i = 0; i < 200 && !((Boolean) field(race, "loaded")).booleanValue(); i++) {
            Thread.sleep(100);
        }
        return race;
    }

    /** Opens the menu over the race with the right soft key, if the race is running; the race then stands still. */
    protected static GameWorld pausedRace() throws Exception {
        if (core.current == core.race) {
            // 102 is the right soft key, the same code as the sound prompt's "no".
            GameCore.simulateKey(102);
            waitForScreen(MainMenu.class);
        }
        return core.race;
    }

    /** Goes back to the paused race by the menu's top-right corner, if the menu is over it. */
    protected static GameWorld runningRace() throws Exception {
        if (core.current instanceof MainMenu) {
            // (220, 10) is the menu's top-right corner on this device screen.
            core.pointerPressed(220, 10);
        }
        return (GameWorld) waitForScreen(GameWorld.class);
    }
}
