/*
 * Checks purchases, restorable products and argument checks against IAPMidlet, whose answers the
 * tests set through its static setters. A purchase succeeds only with status 0. A restorable query
 * returns the owned ids among those asked, or null when there are none.
 */
package com.nokia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.iapmidlet.IAPMidlet;

import org.junit.After;
import org.junit.Test;

public class PurchaseTest {
    private static final String[] IDS = {"1001", "1002", "1003"};

    /**
     * IAPMidlet's state is static, so it is reset for the next test.
     */
    @After
    public void resetPaymentApp() {
        IAPMidlet.setPaid(false);
        IAPMidlet.setOwned(new String[0]);
    }

    @Test
    public void purchaseIsUnpaidUnlessThePaymentAppSaysPaid() throws Exception {
        PurchaseData unpaid = Answers.purchase("1001");
        assertEquals("1001", unpaid.getProductId());
        // Status 1, neither 0 nor 2, means failed, and the message is passed through.
        assertEquals(1, unpaid.getStatus());
        assertEquals("Purchase failed", unpaid.getMessage());

        IAPMidlet.setPaid(true);
        PurchaseData paid = Answers.purchase("1002");
        assertEquals("1002", paid.getProductId());
        assertEquals(0, paid.getStatus());
    }

    @Test(expected = NPayException.class)
    public void aNullListenerIsRefused() throws Exception {
        new NPayManager(TestMidlet.get()).setNPayListener(null);
    }

    @Test
    public void restorablesAreTheOwnedIdsAmongThoseAsked() throws Exception {
        // Nothing owned gives null, not an empty array.
        assertNull(Answers.restorables(IDS));

        // 1002 is asked for but not owned, so it is left out.
        IAPMidlet.setOwned(new String[] {"1001", "1003"});
        ProductData[] owned = Answers.restorables(IDS);
        assertEquals(2, owned.length);
        assertEquals("1001", owned[0].getProductId());
        assertEquals("1003", owned[1].getProductId());
    }

    @Test(expected = NPayException.class)
    public void restorablesNeedIds() throws Exception {
        // An empty id array is refused before any request is sent.
        new NPayManager(TestMidlet.get()).getRestorableProducts(new String[0]);
    }
}
