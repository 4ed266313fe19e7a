package com.nokia.payment;

import com.nokia.payment.pricing.PaymentBridge;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public class NPayManager {

  /**
   * Assigned only in the constructor, which throws before reaching the assignment when the MIDlet
   * is null, so any constructed manager holds a bridge.
   */
  private PaymentBridge bridge = null;

  /**
  * Constructor.
  * @param midlet a MIDlet instance.
  * @throws NPayException
  */

  public NPayManager(MIDlet midlet) throws NPayException {
    // Rejecting a null MIDlet here means no PaymentBridge is ever created without one.
    if (midlet == null) {
      throw new NPayException("MIDlet passed as parameter cannot be null");
    }
    bridge = new PaymentBridge(midlet);
  }

  /**
  * Requests product data for productIdList.
  * If no price point is configured for a product id in productIdList,
  * the corresponding ProductData instance has null values for
  * the price and currency.
  *
  * @param productIdList A list of product ids.
  * @throws NPayException
  * @throws IllegalStateException
  * 
  * @see ProductData
  */
  public void getProductData(final String productIdList[])
      throws NPayException, IllegalStateException {
    // Unlike getRestorableProducts, the id list is handed to the bridge without a null or empty
    // check, so such input reaches the bridge as given.
    if (bridge != null) {
        bridge.requestProductData(productIdList);
    } else {
      throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
  }

  /**
  * Requests restorable products for product ids listed in the
  * productIdList parameter.
  * @param productIdList  a String array of product identifiers
  * @throws NPayException  wraps internal exceptions
  * @throws IllegalStateException  the NPayManager object was
  *     not initialised with NPayManager(MIDlet midlet) method
  * @throws SecurityException
  */
  public void getRestorableProducts(final String productIdList[])
      throws NPayException, IllegalStateException, SecurityException {
    // Argument validation comes before the bridge check, so a null or empty list raises
    // NPayException rather than IllegalStateException. Both null and a zero-length array are
    // rejected.
    if (productIdList == null || productIdList.length <= 0) {
      throw new NPayException("productIdList cannot be null or empty");
    }
    if (bridge != null) {
      bridge.requestRestorableProducts(productIdList);
    } else {
      throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
  }

  /**
  * Gets the status of the Nokia Payment availability.
  * Nokia Payment may not be available because it has not been installed on the
  * device.
  * @return true if Nokia Payment is installed and available on the
  *     device, false otherwise.
  * @throws IllegalStateException  the NPayManager object was
  *     not initialised with NPayManager(MIDlet midlet) method
  */

  public boolean isNPayAvailable()
      throws IllegalStateException {
    if (bridge != null) {
      return bridge.isAvailable();
    } else {
      throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
  }

  /**
  * Starts the purchase process for the product.
  * The purchase process initialises in Nokia Payment.
  * The application may be closed during the actual product
  * purchasing.
  * To notify the application of the purchase completion and
  * it is status, NPayListener has to be supplied. The supplied
  * NPayListener instance must implement the purchaseCompleted
  * method. See NPayListener interface.
  * @param productId the product id for the product to be purchased  
  * @throws IllegalStateException
  * @throws NPayException
  * @throws SecurityException  
  */

  public void purchaseProduct(final String transactionData, final String productId)
      throws NPayException, SecurityException, IllegalStateException {
    // This overload takes the same path as purchaseProduct(productId); only the product id is
    // passed on.
    this.purchaseProduct(productId);
  }

  /**
  * Starts the purchase process for the product.
  * The purchase process initialises in Nokia Payment.
  * The application may be closed during the actual product
  * purchasing.
  * To notify the application of the purchase completion and
  * it is status, NPayListener has to be supplied. The supplied
  * NPayListener instance must implement the purchaseCompleted
  * method. See NPayListener interface.
  * @param productId the product id for the product to be purchased  
  * @throws IllegalStateException
  * @throws NPayException
  * @throws SecurityException  
  */
  public void purchaseProduct(final String productId)
    throws NPayException, SecurityException, IllegalStateException {
    // The product id is passed to the bridge unchecked, so null or empty ids are not rejected at
    // this level.
    if (bridge != null) {
      bridge.purchase(productId);
    } else {
      throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
  }

  /**  
  * Sets the listener to receive payment events.
  * @param listener A non-null NPayListener instance.  
  * @throws IllegalStateException  the NPayManager object was
  *     not initialised with NPayManager(MIDlet midlet) method
  * @throws NPayException  
  * @see NPayListener  
  */
  public void setNPayListener(final NPayListener listener)
      throws IllegalStateException, NPayException {
    // The listener is checked before the bridge, so a null listener always raises NPayException
    // and is never passed on.
    if (listener == null) {
      throw new NPayException("listener parameter cannot be null");
    }
    if (bridge != null) {
      bridge.setListener(listener);
    } else {
      throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
  }

  /**  
  * Starts the installation of Nokia Payment.
  * 
  * @throws IllegalStateException  the NPayManager object was
  *     not initialised with NPayManager(MIDlet midlet) method
  * @see NPayListener  
  * @throws ConnectionNotFoundException 
  */
  public void launchNPaySetup() throws IllegalStateException, ConnectionNotFoundException {
    if (bridge != null) {
      bridge.launchSetup();
    } else {
      throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
  }
}
