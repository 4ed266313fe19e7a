/*
 * Turns the listener callbacks into blocking calls for the tests. Each static helper makes a fresh
 * instance, sends one request on its own NPayManager and then waits in await until the library
 * thread answers. The latch opens once, so an instance serves a single request. A fresh instance
 * per call also means an answer to an earlier request cannot be taken for the current one.
 */
package com.nokia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A fresh NPayManager on the test MIDlet, with a listener that keeps the one answer it waits for. */
class Answers implements NPayListener {
    final NPayManager manager;
    /**
     * Opens on the first answer; later countDown calls have no effect.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Written by the library thread before the latch opens, then read by the test thread in await.
     */
    private volatile String kind;
    private volatile Object answer;

    Answers() throws Exception {
        manager = new NPayManager(TestMidlet.get());
        manager.setNPayListener(this);
    }

    public void productDataReceived(ProductData[] productData) {
        answer("productData", productData);
    }

    public void restorableProductsReceived(ProductData[] productData) {
        answer("restorables", productData);
    }

    public void purchaseCompleted(PurchaseData purchaseData) {
        answer("purchase", purchaseData);
    }

    private void answer(String what, Object value) {
        kind = what;
        answer = value;
        done.countDown();
    }

    Object await(String what) throws InterruptedException {
        // Waits at most 10 seconds; on timeout the test fails with a message such as "no purchase
        // answer".
        assertTrue("no " + what + " answer", done.await(10, TimeUnit.SECONDS));
        // Catches an answer of the wrong kind, for example a purchase answer when product data was
        // asked for.
        assertEquals(what, kind);
        return answer;
    }

    static ProductData[] productData(String[] ids) throws Exception {
        Answers answers = new Answers();
        answers.manager.getProductData(ids);
        return (ProductData[]) answers.await("productData");
    }

    static PurchaseData purchase(String id) throws Exception {
        Answers answers = new Answers();
        answers.manager.purchaseProduct(id);
        return (PurchaseData) answers.await("purchase");
    }

    static ProductData[] restorables(String[] ids) throws Exception {
        Answers answers = new Answers();
        answers.manager.getRestorableProducts(ids);
        return (ProductData[]) answers.await("restorables");
    }
}
