package com.nokia.payment;

/**
* A product id with its price and currency, both null when unknown.
*/
public class ProductData {

  /**
   * The fields are final and have no setters, so the values given to the constructor are what
   * every getter returns.
   */
  private final String productId;
  private final String price;
  private final String currency;

  /**
  * Constructor.
  * @param productId the product id.
  * @param price the price, or null.
  * @param currency the currency, or null.
  */
  public ProductData(String productId, String price, String currency) {
    this.productId = productId;
    this.price = price;
    this.currency = currency;
  }

  /**
  * @return the product id.
  */
  public String getProductId() {
    return productId;
  }

  /**
  * @return the price, or null when no price point is known.
  */
  public String getPrice() {
    return price;
  }

  /**
  * @return the currency, or null when no price point is known.
  */
  public String getCurrency() {
    return currency;
  }
}
