package com.renderedideas.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String preferences in the RMS store "prefs", one record a key (the key then the value, both
 * written with writeUTF). The store is opened on first use and kept open. Storage errors are
 * swallowed: getString answers null and setString leaves the store as it was.
 */
public class PrefStore {
    private static RecordStore store;

    public static synchronized String getString(String key) {
        try {
            int id = findRecord(key);
            if (id < 0) {
                return null;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            // Skips the key written first in the record.
            in.readUTF();
            return in.readUTF();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void setString(String key, String value) {
        try {
            int id = findRecord(key);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            // A null value or one over 65535 UTF-8 bytes throws here and is swallowed, leaving the
            // store unchanged.
            out.writeUTF(value);
            byte[] record = bytes.toByteArray();
            // An unknown key adds a record and a known one is overwritten in place, so each key
            // keeps a single record.
            if (id < 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(id, record, 0, record.length);
            }
        } catch (Exception e) {
        }
    }

    /** Opens the store if needed; -1 when no record holds the key. */
    private static int findRecord(String key) throws RecordStoreException, IOException {
        if (store == null) {
            // true creates the store if it does not exist.
            store = RecordStore.openRecordStore("prefs", true);
        }
        // Every lookup reads every record, so its cost grows with the number of keys.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                if (in.readUTF().equals(key)) {
                    return id;
                }
            }
        } finally {
            // Frees the enumeration even when a read throws.
            records.destroy();
        }
        return -1;
    }
}
