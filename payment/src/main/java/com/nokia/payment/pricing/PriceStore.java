/*
 * Keeps key/value strings in the "PriceInfo" record store, each record one writeUTF string of key,
 * ":" and value. findPrice and savePrice put their key in the static keyFilter, enumerate with
 * this object as the RecordFilter so matches keeps only records whose string starts with that key,
 * and reset the filter to null afterwards. Because keyFilter is static, all instances and threads
 * share it.
 */
package com.nokia.payment.pricing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

final class PriceStore implements RecordFilter

{
	private static String keyFilter = null;
	private RecordStore store = null;

	public PriceStore() throws RecordStoreException {
		store = RecordStore.openRecordStore("PriceInfo", true);
	}

	public final void close() throws RecordStoreNotOpenException,
			RecordStoreException {
		store.closeRecordStore();
	}

	public final void savePrice(String priceKey, String priceValue)
			throws IOException, RecordStoreFullException, RecordStoreException {
		keyFilter = priceKey;
		// The first record the enumeration yields is overwritten; if none matches, a new one is
		// added.
		RecordEnumeration enumer = store.enumerateRecords(this, null, true);
		int index = -1;
		if (enumer.hasNextElement()) {
			index = enumer.nextRecordId();
		}

		String rawData = priceKey + ":" + priceValue;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(rawData);
		byte[] data = baos.toByteArray();

		if (index == -1)
			store.addRecord(data, 0, data.length);
		else {
			store.setRecord(index, data, 0, data.length);
		}
		keyFilter = null;
	}

	public final boolean matches(byte[] candidate) {
		// Outside a findPrice or savePrice call the filter is null and accepts no record.
		if (keyFilter == null) {
			return false;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(candidate);
		DataInputStream dis = new DataInputStream(bais);
		String rawData = null;
		try {
			rawData = dis.readUTF();
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rawData.startsWith(keyFilter);
	}

	/**
	 * Returns the whole stored string, key included, or null when nothing matches; callers split
	 * off the key themselves.
	 */
	public final String findPrice(String priceKey)
			throws RecordStoreException, IOException {
		keyFilter = priceKey;
		RecordEnumeration enumer = store.enumerateRecords(this, null, true);

		String rawData = null;
		if (enumer.hasNextElement()) {
			int index = enumer.nextRecordId();
			byte[] data = store.getRecord(index);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			rawData = dis.readUTF();
		}

		keyFilter = null;
		return rawData;
	}
}
