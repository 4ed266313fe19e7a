package com.nokia.payment;

/**
* The outcome of a purchase.
*/
public class PurchaseData {

  private final String transactionId;
  private final String productId;
  private final int status;
  private final String message;

  /**
  * Constructor.
  * @param transactionId the transaction id.
  * @param productId the purchased product id.
  * @param status 0 paid, 2 restored, any other value failed.
  * @param message the payment application's message.
  */
  public PurchaseData(String transactionId, String productId, int status, String message) {
    // Status is stored as given, with no range check, so any int other than 0 or 2 reads as failed
    // to the listener.
    this.transactionId = transactionId;
    this.productId = productId;
    this.status = status;
    this.message = message;
  }

  /**
  * @return the purchased product id.
  */
  public String getProductId() {
    return productId;
  }

  /**
  * @return 0 paid, 2 restored, any other value failed.
  */
  public int getStatus() {
    return status;
  }

  /**
  * @return the payment application's message.
  */
  public String getMessage() {
    return message;
  }
}
