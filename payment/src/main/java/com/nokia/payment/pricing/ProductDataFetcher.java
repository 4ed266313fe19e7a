/*
 * Builds the product data for each requested ID on a worker thread. It reads each product's price
 * point property, looks up the price and currency only when a price point exists, and then passes
 * the whole array to the listener's productDataReceived.
 */
package com.nokia.payment.pricing;

import com.nokia.payment.ProductData;

final class ProductDataFetcher implements Runnable {
    private final String[] productIds;
    private final PaymentBridge bridge;

    ProductDataFetcher(PaymentBridge bridge, String[] productIds) {
      this.bridge = bridge;
      this.productIds = productIds;
    }

        public final void run() {
          ProductData[] productData =
            new ProductData[productIds.length];

          for (int i = 0; i <productIds.length; i++) {
            String productId = productIds[i];
            String pricePoint = PaymentBridge.getPricepointProperty(bridge, productId);
            String price = null;
            String currency = null;
            if (pricePoint != null) {
                price = PaymentBridge.priceOf(bridge, pricePoint);
                currency = PaymentBridge.getCurrency(bridge);
            }
            productData[i] =
                    new ProductData(productId, price, currency);
          }

          // The busy flag covers only the callback, so a requestProductData call made from inside
          // it is rejected.
          PaymentBridge.setProductDataBusy(bridge, true);
          PaymentBridge.getListener(bridge).productDataReceived(productData);
          PaymentBridge.setProductDataBusy(bridge, false);
        }
}
