/*
 * Checks that the trial form at start takes its remaining seconds from the "timeRemaining"
 * preference, through a second TrialStoreScreen built after setting it to 42. A buy command, with
 * the IAP midlet set to paid, must complete with status 0 and store "bought". A screen built
 * afterwards makes no form, and the exit command destroys the midlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.nokia.iapmidlet.IAPMidlet;
import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.PrefStore;

public class PurchaseTest extends GameTest {
    @Test
    public void theTrialTimeLastsAcrossStartsAndAPaidFullVersionEndsTheTrial() throws Exception {
        Form first = (Form) waitForDisplay(Form.class);

        // a later start goes on with the seconds the trial had left
        PrefStore.setString("timeRemaining", "42");
        TrialStoreScreen again = new TrialStoreScreen();
        Form second = (Form) field(again, "screen");
        // The new screen shows its own Form, so the test polls for up to 50 × 100 ms for the
        // display to switch.
        for (int i = 0; i < 50 && midlet.display.getCurrent() != second; i++) {
            Thread.sleep(100);
        }
        assertTrue(midlet.display.getCurrent() == second && second != first);
        assertEquals("You can try this game for 42 seconds", ((StringItem) second.get(1)).getText());

        watchPurchases(again);
        // Paid is reset in finally because it is static.
        IAPMidlet.setPaid(true);
        try {
            again.commandAction((Command) field(again, "buyCommand"), (Item) field(again, "buyItem"));
            assertEquals(0, waitForPurchase(1).getStatus());
        } finally {
            IAPMidlet.setPaid(false);
        }
        assertTrue(GameMIDlet.bought);
        assertEquals("true", PrefStore.getString("bought"));

        // the next start shows no trial form
        TrialStoreScreen bought = new TrialStoreScreen();
        // Once bought, the screen field stays null and the display keeps the earlier form.
        assertTrue(field(bought, "screen") == null);
        assertTrue(midlet.display.getCurrent() == second);

        again.commandAction((Command) field(again, "exitCommand"), (Item) field(again, "exitItem"));
        assertTrue(((Boolean) field(midlet, "destroyed")).booleanValue());
    }
}
