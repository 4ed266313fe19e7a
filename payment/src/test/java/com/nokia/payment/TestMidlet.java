package com.nokia.payment;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/** The MIDlet the tests hand to the library, run once by MicroEmulator with the example's JAD. */
public class TestMidlet extends MIDlet {
    /**
     * Static because MicroEmulator creates the instance itself; every test then shares the one
     * started MIDlet.
     */
    private static final CountDownLatch started = new CountDownLatch(1);
    private static TestMidlet instance;

    /**
     * Synchronized so that two first calls cannot start the emulator twice.
     */
    static synchronized MIDlet get() throws InterruptedException {
        if (instance == null) {
            // The system class loader keeps this class (and its statics) shared with MicroEmulator.
            Headless.main(new String[] {"--usesystemclassloader", "--quiet",
                TestMidlet.class.getName(), "--propertiesjad", "example.jad"});
            // Waits up to 20 seconds for startApp; instance is set before the latch opens, so it
            // is never null here.
            assertTrue("MIDlet did not start", started.await(20, TimeUnit.SECONDS));
        }
        return instance;
    }

    protected void startApp() {
        instance = this;
        started.countDown();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
