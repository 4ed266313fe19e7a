/*
 * A MIDlet that exercises each NPayManager request once and shuts itself down when all of them
 * have answered. startApp builds the id list from the JAD, registers itself as the listener and
 * then fires the availability check, the product data, the restorable products and the purchase in
 * a row without waiting. The three listener methods only print, and each ends in answered(), the
 * one place that counts answers and ends the MIDlet. Because the answers arrive on library
 * threads, the counter lives behind a lock.
 */
package com.nokia.payment.example;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.nokia.payment.pricing.CarrierPrices;

import javax.microedition.midlet.MIDlet;

/**
* The library's example.
* Asks availability, product data and restorable products for the ids
* in the JAD property Example-Product-Ids, buys the first of them,
* prints what the listener receives and ends after the third answer.
*/
public class PaymentExample extends MIDlet implements NPayListener {

  /**
   * Count of listener callbacks so far; it is changed only inside the synchronized answered().
   */
  private int answers = 0;

  protected void startApp() {
    // split keeps empty fields, so "1001,,1002" gives three ids, the middle one empty.
    String[] ids = CarrierPrices.split(getAppProperty("Example-Product-Ids"), ",");
    try {
      NPayManager manager = new NPayManager(this);
      // The listener is set before any request so each answer has a receiver.
      manager.setNPayListener(this);
      System.out.println("Nokia Payment available: " + manager.isNPayAvailable());
      manager.getProductData(ids);
      manager.getRestorableProducts(ids);
      // Only the first id is bought.
      manager.purchaseProduct(ids[0]);
    } catch (Exception e) {
      // A failure ends the MIDlet at once; requests not yet sent are never answered.
      e.printStackTrace();
      notifyDestroyed();
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  public void productDataReceived(ProductData[] productData) {
    for (int i = 0; i < productData.length; i++) {
      System.out.println("Product " + productData[i].getProductId() + ": "
          + productData[i].getPrice() + " " + productData[i].getCurrency());
    }
    answered();
  }

  public void restorableProductsReceived(ProductData[] productData) {
    // Checked before the loop, since null has no length.
    if (productData == null) {
      System.out.println("Restorable products: none");
    } else {
      for (int i = 0; i < productData.length; i++) {
        System.out.println("Restorable product " + productData[i].getProductId());
      }
    }
    answered();
  }

  public void purchaseCompleted(PurchaseData purchaseData) {
    System.out.println("Purchase of " + purchaseData.getProductId() + ": status "
        + purchaseData.getStatus() + ", " + purchaseData.getMessage());
    answered();
  }

  /**
   * Synchronized because callbacks can come on different threads; whichever answer is the third
   * ends the MIDlet.
   */
  private synchronized void answered() {
    answers++;
    if (answers == 3) {
      notifyDestroyed();
    }
  }
}
