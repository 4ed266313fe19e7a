package com.nokia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nokia.iapmidlet.IAPMidlet;

import org.junit.After;
import org.junit.Test;

public class PurchaseTest {
    private static final String[] IDS = {"1001", "1002", "1003"};

    @After
    public void resetPaymentApp() {
        IAPMidlet.setPaid(false);
        IAPMidlet.setOwned(new String[0]);
    }

    @Test
    public void purchaseIsUnpaidUnlessThePaymentAppSaysPaid() throws Exception {
        PurchaseData unpaid = Answers.purchase("1001");
        assertEquals("1001", unpaid.getProductId());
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

    // The constructor always makes the bridge, so a library "not initialised" is one never built.
    @Test(expected = NPayException.class)
    public void aNullMidletIsRefused() throws Exception {
        new NPayManager(null);
    }

    @Test
    public void restorablesAreTheOwnedIdsAmongThoseAsked() throws Exception {
        assertNull(Answers.restorables(IDS));

        IAPMidlet.setOwned(new String[] {"2000", "1002"});
        ProductData[] owned = Answers.restorables(IDS);
        assertEquals(1, owned.length);
        assertEquals("1002", owned[0].getProductId());
    }

    @Test
    public void restorablesNeedIds() throws Exception {
        NPayManager manager = new NPayManager(TestMidlet.get());
        try {
            manager.getRestorableProducts(null);
            fail("null ids");
        } catch (NPayException expected) {
        }
        try {
            manager.getRestorableProducts(new String[0]);
            fail("no ids");
        } catch (NPayException expected) {
        }
    }
}
