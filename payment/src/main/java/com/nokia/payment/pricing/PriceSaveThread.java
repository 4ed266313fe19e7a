/*
 * Saves one carrier price list off the caller's thread: run joins args into the key "Prices-" plus
 * args[0] and a value of args[1] followed by ":" and each later element, prints both and any value
 * already stored, then writes through a new PriceStore. Save errors are swallowed, so the caller
 * learns nothing of a failure.
 */
package com.nokia.payment.pricing;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

final class PriceSaveThread extends Thread 
{

	private final String[] args;

	PriceSaveThread(String[] argms) {
		args = argms;
	}

	public final void run() {
		StringBuffer priceKey = new StringBuffer();
		StringBuffer priceValue = new StringBuffer();

		if (args.length > 0) {
			String mcc = args[0];
			priceKey.append("Prices-");
			priceKey.append(mcc);
		}
		if (args.length > 1) {
			String currency = args[1];
			priceValue.append(currency);
		}
		if (args.length > 2) {
			// For {"244", "EUR", "1=0.99"} this gives key "Prices-244" and value "EUR:1=0.99".
			for (int i = 2; i < args.length; i++) {
				String price = args[i];
				priceValue.append(":");
				priceValue.append(price);
			}
		}

		System.out.println(priceKey.toString() + " => " + priceValue.toString());

		PriceStore store = null;
		try {
			store = new PriceStore();
			String price = store.findPrice(priceKey.toString());
			System.out.println(price);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			store = new PriceStore();
			store.savePrice(priceKey.toString(), priceValue.toString());
		} catch (Exception _ex) {
		}
	}
}
