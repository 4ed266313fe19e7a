/*
 * Connects the payment manager to a separate payment MIDlet through content handler invocations.
 * Purchases and restore requests go out as one Invocation whose arguments carry the variant ID and
 * product ID, and the reply comes back through invocationResponseNotify, which parses the
 * arguments and calls the NPayListener. Product data is worked out locally on a worker thread from
 * JAD price point properties and a carrier price table. Three volatile flags mark a listener
 * callback in progress and turn away reentrant requests of the same kind, while setupLaunched,
 * once set by launchSetup, turns away later purchases.
 */
package com.nokia.payment.pricing;

import com.nokia.payment.NPayException;
import com.nokia.payment.NPayListener;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.content.ContentHandler;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.content.ResponseListener;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the RequestListener for invocations addressed to this MIDlet's own handler and as the
 * ResponseListener for replies to invocations it sent.
 */
public final class PaymentBridge implements RequestListener, ResponseListener {
    /**
     * Stays null until setListener is called; requestProductData refuses to start without it, and
     * invocationResponseNotify waits until it is set.
     */
    private NPayListener listener = null;
    private Registry registry = null;
    private MIDlet midlet = null;
    /**
     * Set by launchSetup and never cleared here, so after setup starts every purchase and restore
     * request throws IllegalStateException.
     */
    private boolean setupLaunched = false;
    /**
     * Carrier table from CarrierPrices, read under the keys PriceList (expected to be a String[])
     * and Currency (expected to be a String); an entry of any other type is treated as absent.
     */
    private Hashtable productInfo = null;
    /**
     * Each flag is true only while the matching listener callback runs, so a request of the same
     * kind made from inside that callback is rejected.
     */
    private volatile boolean restoreInProgress = false;
    private volatile boolean productDataInProgress = false;
    private volatile boolean purchaseInProgress = false;

    public PaymentBridge(MIDlet _midlet) {
        midlet = _midlet;
        this.registry =
            Registry.getRegistry(_midlet.getClass().getName());
        // Responses from the payment MIDlet reach invocationResponseNotify only after this
        // registration.
        registry.setListener(this);
        productInfo = CarrierPrices.getCarrierInfo();
    }

    public final void setListener(final NPayListener _listener) {
        listener = _listener;
    }

    public final void purchase(String productId) throws NPayException,
            SecurityException, IllegalStateException {
        if (setupLaunched) {
            throw new IllegalStateException("Method cannot be called, "
                    + "when launchNPaySetup() has been called.");
        }
        if (purchaseInProgress) {
            throw new IllegalStateException("purchaseCompleted() callback in progress");
        }

        
        // Falls back to the default variant when the MIDlet is absent or its
        // Application-Variant-Id property is missing or empty.
        String variantId = "000000";
        if(midlet!= null){
            variantId = midlet.getAppProperty("Application-Variant-Id");
            if(variantId == null || "".equals(variantId)){
                variantId = "000000";
            }
        }
        // Unregister this MIDlet's content handler
        this.registry.unregister(midlet.getClass().getName());
        // Sent arguments are the variant ID, the product ID (or a RESTORABLES_REQ string), and
        // then two fixed fields.
        final String[] args = {variantId, productId, "1", "Purchase failed"};
        // Targets the payment MIDlet by its handler ID with a response required, so its reply is
        // delivered back through invocationResponseNotify.
        final Invocation invocation=new Invocation(null,null,"com.nokia.iapmidlet.IAPMidlet",true,null);
        invocation.setArgs(args);
        try{
            if (this.registry.invoke(invocation)) {
                // The calling MIDlet has to exit so the payment MIDlet can run
                midlet.notifyDestroyed();
            }
        }
        catch (IllegalArgumentException e) {
             // Each of the three invocation failures prints its stack trace and then reaches the
             // caller as the same NPayException.
             e.printStackTrace();
             throw new NPayException("NPAy invoc");
        }catch (ContentHandlerException e) {
             e.printStackTrace();
             throw new NPayException("NPAy invoc");
        }catch (IOException e) {
             e.printStackTrace();
             throw new NPayException("NPAy invoc");
        }

    }

    public final void requestProductData(final String[] productIds)
            throws NPayException, IllegalStateException {
        // Product data is always delivered through the listener, so a listener has to be set
        // before the request.
        if (listener == null) {
            throw new NPayException("No IAPResponseListener found");
        }
        if (productDataInProgress) {
            throw new IllegalStateException(
                "productDataReceived() callback in progress");
        }


        // The work runs off the calling thread, and ProductDataFetcher hands the results to
        // productDataReceived.
        new Thread(new ProductDataFetcher(this, productIds)).start();
    }

    public final void requestRestorableProducts(final String[] productIds)
        throws NPayException, SecurityException, IllegalStateException {
        if (restoreInProgress) {
            throw new IllegalStateException(
                "restorableProductsReceived() callback in progress");
        }

        // Example: ids {a, b} become RESTORABLES_REQ:a:b, which is sent through purchase as if it
        // were a product ID, so the purchase guards and the possible app exit apply here too.
        StringBuffer buf = new StringBuffer();
        buf.append("RESTORABLES_REQ");
        for (int i = 0; i < productIds.length; i++) {
            buf.append(":");
            buf.append(productIds[i]);
        }
        purchase(buf.toString());
    }

    /**
     * Treats the price point as a 1-based index into PriceList. With three prices, 2 gives
     * prices[1], while 0, 4 or a non-numeric value gives null.
     */
    private String lookupPrice(String pricePoint) {
        if (pricePoint == null) {
            return null;
        }

        if (productInfo != null && productInfo.get("PriceList") != null) {
            Object o;
            if (!((o = productInfo.get("PriceList")) instanceof String[])) {
                return null;
            }
            String[] prices = (String[]) o;
            try {
                int ppc = Integer.parseInt(pricePoint);
                if (ppc <= 0 || prices.length < ppc) {
                    return null;
                }
                return prices[ppc - 1];
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns true only when verifyHandlers finds handlers for the payment MIDlet and accepts all
     * of them; every exception it can raise is caught and turned into false.
     */
    public final boolean isAvailable() {
        final Invocation invocation = new Invocation(null,
                null, "com.nokia.iapmidlet.IAPMidlet", true, null);

        try {
            verifyHandlers(invocation);
            return true;
        } catch (ContentHandlerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NPayException e) {
            e.printStackTrace();
        }catch(IllegalArgumentException illegal){

        }catch(NullPointerException nullEx){
            
        }
        return false;
    }

    public final void launchSetup() throws ConnectionNotFoundException {
        // Set before registration, so purchases stay blocked even if registration or the download
        // request fails.
        this.setupLaunched = true;
        try {
            // Registers this MIDlet under the handler ID installChapiCallback, and
            // invocationRequestNotify removes the registration again; registration failures are
            // only printed.
            registry.register(midlet.getClass().getName(), null, null, null,
                              null, "installChapiCallback", null ) ;
            System.out.println("Handler registered");
        } catch (SecurityException e) {
            System.out.print("Security");
        } catch (IllegalArgumentException e) {
            System.out.print("IllegalArgument");
        } catch (ContentHandlerException e) {
            System.out.print("contenthandler");
        } catch(ClassNotFoundException e) {
            System.out.print("Classnotfound");
        }
       
          try {
            // Opens the installer download through the platform; a missing connection is rethrown
            // with the cause's message appended.
            midlet.platformRequest("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad");
        } catch (ConnectionNotFoundException e) {
	    throw new ConnectionNotFoundException("Unable to download installer - " + e.getMessage());
        }
    }

    private void verifyHandlers(final Invocation invocation) throws
            ContentHandlerException, SecurityException, IOException,
            NPayException,IllegalArgumentException,NullPointerException {

        String authority;
        
        // A null result counts as no handler found. Every handler returned must have a non-null
        // authority containing one of two accepted substrings, and the check throws on the first
        // one that does not.
        ContentHandler[] handlers = registry.findHandler(invocation);
       
        if (handlers == null) {
            throw new ContentHandlerException(
                    "Handler for payment midlet not found", 0);
        }

        for (int i = 0; i < handlers.length; i++) {
            authority = handlers[i].getAuthority();
           
            if (authority == null) {
                throw new NPayException("Missing payment midlet authority");
            } else if (authority.indexOf("Nokia") == -1 &&
                       authority.indexOf("NOCA") == -1) {
                // authority doesn't contain "Nokia" or NOCA
                throw new NPayException("Untrusted payment midlet authority "
                        + authority);
            }

        }
    }



    // Start ResponseListener implementation
    public final void invocationResponseNotify(Registry reg) {
        // Wait until a listener has been set
        while(true)
        {
           // Polls every 100 ms with no time limit, so a response that arrives before setListener
           // is held until a listener exists.
           try {
            Thread.sleep(100);
           } catch (InterruptedException ie) {
            ie.printStackTrace();
           }
           if(listener != null)
           {
             break;
           }
        }
        // Get the response.
        String tId = null;
        // If parsing stops early, the defaults are kept: status 1 and a null transaction ID,
        // product ID and message.
        String productId = null;
        int purchaseStatus = 1;
        String errorMsg = null;
        String restoreList = null;
        // Fetches the pending response without blocking, from the registry passed in.
        Invocation response = reg.getResponse(false);
        PurchaseData purchaseData = null;

        try {
            //process the response
            String[] args = response.getArgs();
            tId = args[0];
            productId = args[1];

            // Restore replies carry the product list in the product ID field instead of a purchase
            // result.
            if (productId.startsWith("RESTORABLES")) {
                restoreList = productId; /*-
                    RESTORABLES_RESP:<productId-1>:<productId-2>:<productId-N>
                */

                ProductData[] productDataArray;
                // Example: RESTORABLES_RESP:a:b yields ProductData for a and b with null price and
                // currency. The prefix alone gives a null array, and any other RESTORABLES reply
                // gives an empty array.
                if (restoreList.startsWith("RESTORABLES_RESP")) {
                    String[] productDataSet =
                        CarrierPrices.split(restoreList, ":");
                    if (productDataSet != null && productDataSet.length > 1) {
                        productDataArray = new ProductData[productDataSet.length - 1];
                        for (int i = 1; i < productDataSet.length; i++) {
                            productDataArray[i - 1] = new ProductData(
                                        productDataSet[i],
                                        null,
                                        null);
                        }
                    } else {
                        productDataArray = null;
                    }
                } else {
                    productDataArray = new ProductData[0];
                }
                restoreInProgress = true;
                listener.restorableProductsReceived(productDataArray);
                restoreInProgress = false;
                return;
            }
            
            
            // Fields 2 to 4 are read only for purchase replies, and the price data at index 4 is
            // handed to CarrierPrices.startSave.
            purchaseStatus = Integer.parseInt(args[2]);
            errorMsg = args[3];
            String priceData = args[4];
            CarrierPrices.startSave(priceData);
        } catch (Exception e) {
            purchaseData = new PurchaseData("", "",
                                  1,
                                  "Invalid parameter from payment midlet");
        }

        // Construct the purchase data object
        purchaseData = new PurchaseData(tId, productId,
                                       purchaseStatus,
                                       errorMsg);
        // Notify the listener
        purchaseInProgress = true;
        listener.purchaseCompleted(purchaseData);
        purchaseInProgress = false;
    }
// End ResponseListener implementation

// Start RequestListener implementation
    public final void invocationRequestNotify(ContentHandlerServer server) {
        // Unregister this MIDlet's content handler
        this.registry.unregister(midlet.getClass().getName());
    }

  /**
   * Reads the JAD property Nokia-IAP-Pricepoint-<productId>; a product without this property gets
   * no price or currency.
   */
  static String getPricepointProperty(PaymentBridge paymentBridge, String productId) {
    if (paymentBridge.midlet != null) {
      return paymentBridge.midlet.getAppProperty("Nokia-IAP-Pricepoint-" + productId);
    } else {
      return null;
    }
  }

  static String priceOf(PaymentBridge paymentBridge, String pricePoint) {
    return paymentBridge.lookupPrice(pricePoint);
  }

  /**
   * Returns the carrier currency only when it is stored as a String, and null otherwise.
   */
  static String getCurrency(PaymentBridge paymentBridge) {
    if (paymentBridge.productInfo != null && paymentBridge.productInfo.get("Currency") != null) {
      Object o;
      if (!((o = paymentBridge.productInfo.get("Currency")) instanceof String)) {
          return null;
      }
      return (String) o;
    } else {
      return null;
    }
  }

  /**
   * Returns the value it sets; ProductDataFetcher ignores the result.
   */
  static boolean setProductDataBusy(PaymentBridge paymentBridge, boolean busy) {
    paymentBridge.productDataInProgress = busy;
    return busy;
  }

  static NPayListener getListener(PaymentBridge paymentBridge) {
    return paymentBridge.listener;
  }

}
