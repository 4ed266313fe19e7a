package com.nokia.payment;

/**
* Receives the answers to NPayManager's requests.
* The methods are called on a thread of the library, not the caller's.
*/
public interface NPayListener {

  /**
  * Product data for the ids given to NPayManager.getProductData.
  * @param productData one entry per requested id, in the same order.
  */
  void productDataReceived(ProductData[] productData);

  /**
  * Restorable products among the ids given to
  * NPayManager.getRestorableProducts.
  * @param productData the owned products (price and currency null),
  *     or null when none is owned.
  */
  void restorableProductsReceived(ProductData[] productData);

  /**
  * The end of a purchase started with NPayManager.purchaseProduct.
  * @param purchaseData the product and the outcome.
  */
  void purchaseCompleted(PurchaseData purchaseData);
}
