/*
 * Checks how NPayManager depends on the content-handler Registry. Availability counts only while
 * every handler under the payment app's ID has an authority. Setup must register its callback
 * handler, ask the platform for the installer and then block purchases. The Registry's handler
 * table is static and shared by all instances. For that reason, each test removes the handler it
 * registered under the test MIDlet's class name.
 */
package com.nokia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.iapmidlet.IAPMidlet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class AvailabilityTest {
    /**
     * Matched against the end of MicroEmulator's message text.
     */
    private static final String INSTALLER =
        "https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad";
    private final Registry registry = Registry.getRegistry(TestMidlet.class.getName());

    /**
     * Without this, the untrusted handler from the first test stays in the shared table and makes
     * later availability checks false.
     */
    @After
    public void unregisterOwnHandler() {
        registry.unregister(TestMidlet.class.getName());
    }

    @Test
    public void availableOnlyWhileEveryPaymentHandlerIsTrusted() throws Exception {
        NPayManager manager = new NPayManager(TestMidlet.get());
        // At first only the payment app's own handler, which has an authority, is registered.
        assertTrue(manager.isNPayAvailable());

        // The test's own handler under the payment app's ID has no trusted authority.
        registry.register(TestMidlet.class.getName(), null, null, null, null, IAPMidlet.ID, null);
        // Two handlers now share IAPMidlet.ID, and one has a null authority.
        assertFalse(manager.isNPayAvailable());
    }

    @Test
    public void setupRegistersTheCallbackOpensTheInstallerAndStopsPurchases() throws Exception {
        // Counted down on MicroEmulator's message thread and awaited by the test thread.
        final CountDownLatch requested = new CountDownLatch(1);
        // MicroEmulator reports a platform request as an info message naming the URL.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text.endsWith(" " + INSTALLER)) {
                    requested.countDown();
                }
            }
        });
        NPayManager manager = new NPayManager(TestMidlet.get());
        manager.launchNPaySetup();

        // findHandler throws when nothing matches, so a missing registration shows up as an error
        // rather than as a count of 0.
        assertEquals(1, registry.findHandler(
            new Invocation(null, null, "installChapiCallback", true, null)).length);
        assertTrue("installer not requested", requested.await(5, TimeUnit.SECONDS));
        try {
            // Once setup has started, a purchase throws IllegalStateException instead of sending a
            // request.
            manager.purchaseProduct("1001");
            fail("purchase after setup");
        } catch (IllegalStateException expected) {
        }
    }
}
