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
        System.setProperty("com.nokia.mid.mnc", "24405");
        Headless.main(new String[] { "--usesystemclassloader", "--device", "x240/device.xml",
                "com.renderedideas.game.GameMIDlet", "--propertiesjad", "game.jad" });
        for (int i = 0; i < 100 && GameCore.instance == null; i++) {
            Thread.sleep(100);
        }
        midlet = GameMIDlet.instance;
        core = GameCore.instance;
    }

    /** Reads a field of the game's own objects, private ones included. */
    protected static Object field(Object owner, String name) throws Exception {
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
        while (!((Boolean) field(core.current, "mTimerDone")).booleanValue()) {
            Thread.sleep(100);
        }
        GameCore.simulateKey(key);
        return (MainMenu) waitForScreen(MainMenu.class);
    }
}
