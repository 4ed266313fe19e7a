package com.nokia.payment;

/**
* Thrown when a Nokia In-App payment request cannot be made.
*/
public class NPayException extends Exception {

  /**
  * Constructor.
  * @param message the reason.
  */
  public NPayException(String message) {
    // The message is the only detail this exception carries; no cause is attached.
    super(message);
  }
}
