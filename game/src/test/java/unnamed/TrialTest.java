/*
 * Follows the trial from the start form through the countdown to the trial-over form and its
 * actions. After try, the saved remaining time must fall below 180. Cutting the private counter to
 * 2 s then brings back the same form, now offering only buy, the ad-supported version and exit. A
 * start ad that runs after the trial ends must not replace that form, and an unpaid buy must keep
 * the trial. The ad-supported choice requests the free version's page and destroys the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.PrefStore;

public class TrialTest extends GameTest {
    /**
     * Joins each item's trimmed text with '|' so a form's whole content is compared as one string;
     * every item must be a StringItem.
     */
    private static String texts(Form form) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            b.append(((StringItem) form.get(i)).getText().trim()).append('|');
        }
        return b.toString();
    }

    @Test
    public void tryCountsDownToTheTrialIsOverFormWhereAnUnpaidBuyKeepsTheTrial() throws Exception {
        Form form = (Form) waitForDisplay(Form.class);
        assertEquals("Racing Game|You can try this game for 180 seconds|Buy Now|Try Free|Get Ad-supported version|Exit|",
                texts(form));
        TrialStoreScreen store = (TrialStoreScreen) core.iapProvider;
        watchPurchases(store);
        watchPlatformRequests();

        choose("tryCommand", "tryItem");
        waitForScreen(SoundPromptScreen.class);
        closeStartAd();
        // Up to 3 s for the first saved value below 180.
        for (int i = 0; i < 30 && "180".equals(PrefStore.getString("timeRemaining")); i++) {
            Thread.sleep(100);
        }
        int remaining = Integer.parseInt(PrefStore.getString("timeRemaining"));
        // Above 150 bounds the time spent so far to under 30 s.
        assertTrue(remaining < 180 && remaining > 150);

        // the rest of the trial, shortened
        java.lang.reflect.Field left = TrialStoreScreen.class.getDeclaredField("trialSecondsLeft");
        left.setAccessible(true);
        left.setInt(store, 2);
        assertTrue(waitForDisplay(Form.class) == form);
        assertFalse(midlet.gameCanvas.isShown());
        assertEquals("0", PrefStore.getString("timeRemaining"));
        assertEquals("Racing Game|Your free trial is over, to continue playing this game, please buy it now|Buy Now"
                + "|Get Ad-supported version|Exit|", texts(form));

        // a start ad that comes after the end of the trial, then closed: the trial-over form stays
        Thread lateAd = new Thread(core);
        lateAd.start();
        // join(5000) bounds the wait; if run is still showing the ad, Close ends it and the second
        // join waits for the thread to finish.
        lateAd.join(5000);
        press(AdCanvas.getInstance(), "Close");
        lateAd.join();
        assertTrue(midlet.display.getCurrent() == form);

        // the payment application answers unpaid
        choose("buyCommand", "buyItem");
        assertEquals(1, waitForPurchase(1).getStatus());
        assertFalse(GameMIDlet.bought);
        assertEquals("false", PrefStore.getString("bought"));
        assertTrue(midlet.display.getCurrent() == form);

        choose("downloadCommand", "adItem");
        waitForPlatformRequest("http://studio.example/racing-game-free");
        assertTrue(((Boolean) field(midlet, "destroyed")).booleanValue());
    }
}
