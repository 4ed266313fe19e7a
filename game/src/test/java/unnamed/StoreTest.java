/*
 * Checks the in-game store and the remove-ads dialog by touch on the main menu. startedMenu runs
 * the start sequence once: it answers the sound prompt, closes the start ad and records purchase
 * answers, and later calls reuse the menu left current. Coin packs are bought through the payment
 * form, with the payment application switched between unpaid and paid. The coins then unlock
 * vehicles and health, which are saved as preferences and drawn on screen. The full-version
 * purchase from the dialog must stay unbought when unpaid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.nokia.iapmidlet.IAPMidlet;
import com.nokia.payment.PurchaseData;
import com.renderedideas.game.GameCanvas;
import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.PrefStore;

/**
 * The store by touch (y rescaled by 400/320): rows at x 190 and more, the buy button at the bottom
 * middle, back at the bottom left; the menu's top row (y 200-264) holds play, store and remove ads.
 */
public class StoreTest extends GameTest {
    private static MainMenu startedMenu() throws Exception {
        // Only a caller that finds no current screen runs the start, so watchPurchases fills one
        // shared list; that is why tests count from purchases.size().
        if (core.current == null) {
            tryAndAnswerSound(102);
            closeStartAd();
            watchPurchases((TrialStoreScreen) core.iapProvider);
        }
        return (MainMenu) core.current;
    }

    /** White (glyph) pixels in one row of the painted screen. */
    private static int glyphPixels(int[] screen, int y) {
        int n = 0;
        // The painted screen is 240 pixels wide and row-major, with RGB values and no alpha, so
        // glyph white compares as 0xFFFFFF.
        for (int x = 0; x < 240; x++) {
            n += screen[y * 240 + x] == 0xFFFFFF ? 1 : 0;
        }
        return n;
    }

    @Test
    public void coinsBoughtInTheCoinStoreBuyVehiclesAndHealth() throws Exception {
        MainMenu menu = startedMenu();
        core.pointerPressed(120, 224);
        assertTrue(((Boolean) field(menu, "showingStore")).booleanValue());
        // too few coins for the car
        core.pointerPressed(210, 76);
        assertEquals(0, GameCore.coins);
        assertFalse(GameCore.carUnlocked);

        core.pointerPressed(120, 300);
        Form store = (Form) waitForDisplay(Form.class);
        assertEquals("Store", store.getTitle());
        assertEquals("You have 0 coins", ((StringItem) store.get(1)).getText());
        // Answers already in the shared list are skipped, so waitForPurchase(answers + n) waits
        // for this test's n-th answer.
        int answers = purchases.size();
        choose("buy10kCommand", "buy10kItem");
        assertEquals(1, waitForPurchase(answers + 1).getStatus());
        assertEquals(0, GameCore.coins);
        // Paid only for the 50k pack; reset in finally so a failed assertion cannot leave later
        // purchases paid.
        IAPMidlet.setPaid(true);
        try {
            choose("buy50kCommand", "buy50kItem");
            assertEquals(0, waitForPurchase(answers + 2).getStatus());
        } finally {
            IAPMidlet.setPaid(false);
        }
        assertEquals(50000, GameCore.coins);
        assertEquals("50000", PrefStore.getString("totalCoins"));
        choose("backCommand", "backItem");
        waitForDisplay(GameCanvas.class);

        core.pointerPressed(210, 76);
        core.pointerPressed(210, 136);
        core.pointerPressed(210, 196);
        core.pointerPressed(210, 252);
        // The four buys total 36000: 50000 − 36000 = 14000 left, and starting health rises to 4.
        assertEquals(50000 - 5000 - 10000 - 20000 - 1000, GameCore.coins);
        assertTrue(GameCore.carUnlocked && GameCore.truckUnlocked && GameCore.bikeUnlocked);
        assertEquals("true|true|true|4|14000", PrefStore.getString("carUnlocked") + "|" + PrefStore.getString("truckUnlocked")
                + "|" + PrefStore.getString("bikeUnlocked") + "|" + PrefStore.getString("startingHealth") + "|"
                + PrefStore.getString("totalCoins"));
        // an owned vehicle's row no longer sells
        core.pointerPressed(210, 76);
        assertEquals(14000, GameCore.coins);

        // purchased markers at 20%, 39% and 58% of the height; coins top right, health bottom right
        int[] screen = paintScreen();
        assertEquals(0x008040, screen[64 * 240 + 220]);
        assertEquals(0x008040, screen[124 * 240 + 220]);
        assertEquals(0x008040, screen[186 * 240 + 220]);
        // Row 5 crosses the five digits of 14000 at 6 white pixels each; row 310 crosses the
        // single health digit.
        assertEquals(5 * 6, glyphPixels(screen, 5));
        assertEquals(6, glyphPixels(screen, 310));

        core.pointerPressed(20, 300);
        assertFalse(((Boolean) field(menu, "showingStore")).booleanValue());
    }

    @Test
    public void removeAdsYesBuysTheFullVersionAndNoCloses() throws Exception {
        startedMenu();
        int answers = purchases.size();
        // x 200 on the top row is remove ads; No returns to the canvas without a purchase, and Yes
        // starts one.
        core.pointerPressed(200, 224);
        Alert dialog = (Alert) waitForDisplay(Alert.class);
        assertEquals("Remove Ads", dialog.getTitle());
        press(dialog, "No");
        waitForDisplay(GameCanvas.class);

        core.pointerPressed(200, 224);
        press(waitForDisplay(Alert.class), "Yes");
        waitForDisplay(GameCanvas.class);
        PurchaseData answer = waitForPurchase(answers + 1);
        assertEquals(field(core.iapProvider, "productFull"), answer.getProductId());
        assertEquals(1, answer.getStatus());
        // Exactly one new answer, so the No press made no purchase.
        assertEquals(answers + 1, purchases.size());
        assertFalse(GameMIDlet.bought);
        assertEquals("false", PrefStore.getString("bought"));
    }
}
