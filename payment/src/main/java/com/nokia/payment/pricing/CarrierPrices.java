/*
 * Resolves a price table for the handset's mobile country code. getCarrierInfo takes the code from
 * a stored "MCC-Home" record, else from the first three characters of the mnc system property,
 * else 244 on the listed platforms, else the empty string. getCarrierByMcc then turns the code
 * into a Hashtable with MNC, MCC, Currency and PriceList keys, from one builder per code or a
 * default. A price list saved under "Prices-" plus the code replaces the built-in Currency and
 * PriceList. startSave hands such lists to a PriceSaveThread for storing, and split is the
 * delimiter splitter both paths use.
 */
package com.nokia.payment.pricing;

import java.util.Hashtable;
import java.util.Vector;

public final class CarrierPrices {
    // Platforms that fall back to MCC 244 when no country code is available
    private static Vector platforms = new Vector();
    /**
     * Set once by the static initializer below and only read afterwards, by getCarrierInfo as its
     * last resort before the empty key.
     */
    private static boolean platformSupported = false;

    static {
        platforms.addElement("Nokia305/gadCEX3.60");
        platforms.addElement("Nokia6260s-1/04.08");
        platforms.addElement("NokiaX3-02/leCEX92_MP2.2.1_05.60");
        platforms.addElement("Nokia303/chPM5_113503");

        // When the property is null the field keeps its default false, so the 244 fallback is off.
        if (System.getProperty("microedition.platform") != null) {
            String platform = System.getProperty("microedition.platform");
            platformSupported = platforms.contains(platform);
        }
    }

    /**
     * value uses the layout "MCC:currency:index=price:...", for example "244:EUR:1=0.99:2=1.99",
     * which getCarrierInfo later parses back. The save runs on a new thread and this method
     * returns at once without reporting errors, so a getCarrierInfo call made right after can
     * still see the old list.
     */
    public static void startSave(String value) {
        String[] args = split(value, ":");
        PriceSaveThread thread = new PriceSaveThread(args);
        thread.start();
    }

    /**
     * Each call opens the store, reads it and closes it again, and returns a Hashtable built fresh
     * by a builder, so a caller may change it without affecting later calls. Store failures are
     * swallowed: a failed home lookup falls through to the next source of the code, and a failed
     * override leaves the built-in table.
     */
    public static Hashtable getCarrierInfo() {
        PriceStore priceStore = null;
        String key = null;
        try {
            // If the constructor throws, priceStore stays null, which also skips the stored-price
            // override and the close further down.
            priceStore = new PriceStore();
            key = priceStore.findPrice("MCC-Home");
        } catch (Exception _ex) {
        }
        if (key == null)
        {
            // Only reached when no home code is stored. The first three characters are taken as
            // the code, so a property value of "24405" yields "244".
            String mnc = System.getProperty("com.nokia.mid.mnc");
            if (mnc != null && mnc.length() > 0) {
                key = mnc.substring(0, 3);
            }
        }
        // Last real fallback, limited to the exact platform strings listed above.
        if (key == null && platformSupported) {
            key = "244";
        }
        // The empty key sends getCarrierByMcc to its default table, because parseInt fails on it,
        // and the check below then skips the stored-price lookup.
        if (key == null) {
            key = "";
        }
        // The built-in table is fetched even when a stored list exists, because the MNC and MCC
        // entries still come from it.
        Hashtable carrier = getCarrierByMcc(key);
        // Stored prices ("MCC:currency:index=price:...") override the built-in table
        if (!"".equals(key) && priceStore != null) {
            try {
                String priceList = null;
                // The override is keyed on the code as resolved, so "Prices-244" applies to a 244
                // key whichever source supplied it.
                priceList = priceStore.findPrice("Prices-".concat(key));
                if (priceList != null) {
                    // The stored string holds the key, then the saved value:
                    // "Prices-244:EUR:1=0.99:2=1.99" splits into the key at 0, the currency at 1
                    // and the price entries from 2 on.
                    String[] priceData = split(priceList, ":");
                    // There is one slot per entry, and indices are 1-based: entries "1=0.99" and
                    // "2=1.99" give {"0.99", "1.99"}. An index that is out of range or not numeric
                    // throws and is swallowed before the currency is replaced, so the built-in
                    // currency and price list stay together. An index gap leaves a null slot.
                    String[] prices = new String[priceData.length - 2];
                    for (int i = 2; i < priceData.length; i++) {
                        String[] priceEntry = split(priceData[i], "=");
                        // Entry "3=2.99" stores "2.99" at slot 2; a repeated index keeps the value
                        // of its last entry.
                        prices[Integer.parseInt(priceEntry[0]) - 1] = priceEntry[1];
                    }
                    carrier.remove("Currency");
                    carrier.put("Currency", priceData[1]);
                    carrier.remove("PriceList");
                    carrier.put("PriceList", prices);
                }
            } catch (Exception _ex) {
            }
        }
        // Closed whether or not the override worked; a close error is ignored so the carrier table
        // is still returned.
        if (priceStore != null) {
            try {
                priceStore.close();
            } catch (Exception _ex) {
            }
        }
        return carrier;
    }

    /**
     * Cuts str at each occurrence of delim, left to right, then adds whatever is left, so the
     * result has one more element than there are delimiters: "a::b" on ":" gives {"a", "", "b"},
     * "abc" gives {"abc"}, and "a:" gives {"a", ""}. Empty pieces are kept, which keeps positions
     * stable for callers that read fixed indexes such as the currency at 1.
     */
    public static String[] split(String str, String delim) {
        Vector splitData = null;
        splitData = new Vector();
        int index = -1;
        for (index = str.indexOf(delim); index >= 0; index = str
                .indexOf(delim)) {
            String element = str.substring(0, index);
            splitData.addElement(element);
            // Dropping the piece and the delimiter means the next indexOf searches only the unread
            // rest; a multi-character delim is skipped whole because of delim.length().
            str = str.substring(index + delim.length());
        }
        splitData.addElement(str);
        String[] result = null;
        int size = splitData.size();
        result = new String[size];
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                result[i] = (String) splitData.elementAt(i);
            }
        }
        return result;
    }
    
    /**
     * Parses the code as a decimal int; a non-numeric value, including "", leaves mccInt at 0 and
     * lands on default. Leading zeros don't matter, so "0244" picks the 244 table. The default
     * label sits in the middle of the switch but still catches only codes without their own case,
     * since every case returns.
     */
    private static Hashtable getCarrierByMcc(String mcc) {
        int mccInt = 0;
        try {
            mccInt = Integer.parseInt(mcc);
        } catch (NumberFormatException _ex) {
        }
        switch (mccInt) {
            case 404:
                return getMcc404Carrier();
            case 405:
                return getMcc405Carrier();
            case 410:
                return getMcc410Carrier();
            default:
                return getDefaultCarrier();
            case 655:
                return getMcc655Carrier();
            case 602:
                return getMcc602Carrier();
            case 724:
                return getMcc724Carrier();
            case 722:
                return getMcc722Carrier();
            case 515:
                return getMcc515Carrier();
            case 502:
                return getMcc502Carrier();
            case 466:
                return getMcc466Carrier();
            case 460:
                return getMcc460Carrier();
            case 454:
                return getMcc454Carrier();
            case 452:
                return getMcc452Carrier();
            case 424:
                return getMcc424Carrier();
            case 420:
                return getMcc420Carrier();
            case 520:
                return getMcc520Carrier();
            case 510:
                return getMcc510Carrier();
            case 206:
                return getMcc206Carrier();
            case 208:
                return getMcc208Carrier();
            case 214:
                return getMcc214Carrier();
            case 202:
                return getMcc202Carrier();
            case 204:
                return getMcc204Carrier();
            case 226:
                return getMcc226Carrier();
            case 248:
                return getMcc248Carrier();
            case 268:
                return getMcc268Carrier();
            case 232:
                return getMcc232Carrier();
            case 238:
                return getMcc238Carrier();
            case 240:
                return getMcc240Carrier();
            case 244:
                return getMcc244Carrier();
            case 246:
                return getMcc246Carrier();
            case 247:
                return getMcc247Carrier();
            case 262:
                return getMcc262Carrier();
            case 250:
                return getMcc250Carrier();
            case 272:
                return getMcc272Carrier();
            case 234:
                return getMcc234Carrier();
            case 222:
                return getMcc222Carrier();
            case 330:
                return getMcc330Carrier();
            case 334:
                return getMcc334Carrier();
            case 310:
                return getMcc310Carrier();
            case 302:
                return getMcc302Carrier();
        }
    }

    /**
     * Used for unknown or missing codes: MNC, MCC and Currency are empty, and PriceList holds
     * fifteen "?" markers, so slots 0 to 14 show a placeholder instead of a price.
     */
    private static Hashtable getDefaultCarrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "");
        carrier.put("MCC", "");
        carrier.put("Currency", "");
        carrier.put("PriceList", new String[] { "?", "?", "?", "?", "?", "?",
                "?", "?", "?", "?", "?", "?", "?", "?", "?" });
        return carrier;
    }

    /**
     * Like the builders for 232, 240, 262, 420, 424 and 602, this one has an empty PriceList, so
     * prices for this code come only from a list stored under its "Prices-" key.
     */
    private static Hashtable getMcc222Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "222");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    /**
     * Builders share this shape: a new Hashtable with the network code, country code and currency
     * as strings and prices as a String array, so amounts keep the exact text written here,
     * trailing zeros included.
     */
    private static Hashtable getMcc247Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "247");
        carrier.put("Currency", "LVL");
        carrier.put("PriceList", new String[] { "0.500", "1.000", "1.490",
                "2.490", "3.490", "4.990", "7.390", "9.890" });
        return carrier;
    }

    private static Hashtable getMcc246Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "246");
        carrier.put("Currency", "LTL");
        carrier.put("PriceList", new String[] { "2.390", "4.790", "7.290",
                "11.990", "16.990", "23.990", "35.990" });
        return carrier;
    }

    private static Hashtable getMcc502Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "10");
        carrier.put("MCC", "502");
        carrier.put("Currency", "MYR");
        carrier.put("PriceList", new String[] { "2.000", "4.000", "6.000",
                "10.000" });
        return carrier;
    }

    private static Hashtable getMcc204Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "04");
        carrier.put("MCC", "204");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "1.100", "2.000", "3.000",
                "4.500", "7.500", "9.000" });
        return carrier;
    }

    private static Hashtable getMcc515Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "02");
        carrier.put("MCC", "515");
        carrier.put("Currency", "PHP");
        carrier.put("PriceList", new String[] { "20.000", "30.000", "50.000",
                "75.000", "100.000", "150.000", "300.000", "500.000",
                "600.000", "750.000", "1000.000", "1250.000", "1500.000",
                "2000.000", "2500.000" });
        return carrier;
    }

    private static Hashtable getMcc226Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "226");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "0.870", "1.240", "2.480",
                "3.720", "4.960", "6.200", "12.400" });
        return carrier;
    }

    private static Hashtable getMcc214Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "214");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "1.060", "3.060", "5.090",
                "7.070", "9.990", "14.990", "2.030" });
        return carrier;
    }

    private static Hashtable getMcc240Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "02");
        carrier.put("MCC", "240");
        carrier.put("Currency", "SEK");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    private static Hashtable getMcc244Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "05");
        carrier.put("MCC", "244");
        carrier.put("Currency", "EUR");
        // This is the table the fixed 244 fallback for listed platforms lands on, unless a stored
        // "Prices-244" list replaces it.
        carrier.put("PriceList", new String[] { "1", "2", "3", "4", "5", "7",
                "10", "15", "20" });
        return carrier;
    }

    private static Hashtable getMcc234Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "15");
        carrier.put("MCC", "234");
        carrier.put("Currency", "GBP");
        carrier.put("PriceList", new String[] { "1.000", "1.500", "3.000",
                "4.000", "6.000", "8.000", "13.000" });
        return carrier;
    }

    private static Hashtable getMcc466Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "466");
        carrier.put("Currency", "TWD");
        carrier.put("PriceList",
                new String[] { "20.000", "50.000", "70.000", "90.000" });
        return carrier;
    }

    private static Hashtable getMcc268Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "268");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "1.000", "2.000", "3.000",
                "4.000", "7.000", "10.000" });
        return carrier;
    }

    private static Hashtable getMcc272Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "272");
        carrier.put("Currency", "EUR");
        // Entries follow string order rather than numeric order: "10.000" and "15.000" come before
        // "2.000", so a slot index does not rise with the amount.
        carrier.put("PriceList", new String[] { "1.000", "10.000", "15.000",
                "2.000", "4.000", "5.000", "7.500" });
        return carrier;
    }

    private static Hashtable getMcc250Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "250");
        carrier.put("Currency", "RUB");
        // Amount strings are not normalized: the number of decimals varies, here "101.6" beside
        // "33.52", and other tables use three places or none.
        carrier.put("PriceList", new String[] { "33.52", "67.73", "101.6",
                "186.26", "304.79" });
        return carrier;
    }

    private static Hashtable getMcc262Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "262");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    private static Hashtable getMcc248Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "02");
        carrier.put("MCC", "248");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "0.990", "1.990", "2.990",
                "4.990", "6.990", "9.990" });
        return carrier;
    }

    private static Hashtable getMcc602Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "02");
        carrier.put("MCC", "602");
        carrier.put("Currency", "EGP");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    private static Hashtable getMcc202Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "05");
        carrier.put("MCC", "202");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "1.230", "2.460", "3.620",
                "6.150", "7.240", "10.000", "15.000" });
        return carrier;
    }

    private static Hashtable getMcc334Carrier() {
        Hashtable carrier = new Hashtable();
        // Network codes are kept as strings so leading zeros survive; this one has three digits,
        // while most builders use two.
        carrier.put("MNC", "050");
        carrier.put("MCC", "334");
        carrier.put("Currency", "MXN");
        carrier.put("PriceList", new String[] { "10.000", "20.000", "25.000",
                "40.000", "55.000", "75.000" });
        return carrier;
    }

    private static Hashtable getMcc655Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "655");
        carrier.put("Currency", "ZAR");
        carrier.put("PriceList", new String[] { "3.000", "6.000", "9.000",
                "15.000", "25.000", "40.000", "60.000", "80.000", "120.000",
                "150.000" });
        return carrier;
    }

    private static Hashtable getMcc206Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "010");
        carrier.put("MCC", "206");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList",
                new String[] { "1", "2", "3", "4", "5", "7", "10" });
        return carrier;
    }

    private static Hashtable getMcc232Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "03");
        carrier.put("MCC", "232");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    private static Hashtable getMcc302Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "651");
        carrier.put("MCC", "302");
        carrier.put("Currency", "CAD");
        // Fifteen amounts, the same count as the default table's placeholders.
        carrier.put("PriceList", new String[] { "0.99", "1.99", "2.99",
                "4.99", "6.99", "9.99", "14.99", "19.99", "24.99", "29.99",
                "39.99", "49.99", "59.99", "79.99", "99.99" });
        return carrier;
    }

    private static Hashtable getMcc238Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "020");
        carrier.put("MCC", "238");
        carrier.put("Currency", "DKK");
        carrier.put("PriceList", new String[] { "8", "15", "22", "25", "30",
                "35", "40", "55", "70", "75" });
        return carrier;
    }

    private static Hashtable getMcc208Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "010");
        carrier.put("MCC", "208");
        carrier.put("Currency", "EUR");
        carrier.put("PriceList", new String[] { "0.35", "0.5", "0.7", "1",
                "1.05", "2", "3", "4.5", "6", "9" });
        return carrier;
    }

    private static Hashtable getMcc330Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "110");
        carrier.put("MCC", "330");
        carrier.put("Currency", "USD");
        carrier.put("PriceList", new String[] { "0.99", "1.99", "2.99",
                "4.99", "6.99", "9.99" });
        return carrier;
    }

    private static Hashtable getMcc310Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "310");
        carrier.put("MCC", "310");
        carrier.put("Currency", "USD");
        // The same amounts as the 302 table with "0.5" added first, so each later amount sits one
        // slot further on than it does there.
        carrier.put("PriceList", new String[] { "0.5", "0.99", "1.99", "2.99",
                "4.99", "6.99", "9.99", "14.99", "19.99", "24.99", "29.99",
                "39.99", "49.99", "59.99", "79.99", "99.99" });
        return carrier;
    }

    private static Hashtable getMcc404Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "09");
        carrier.put("MCC", "404");
        carrier.put("Currency", "INR");
        carrier.put("PriceList", new String[] { "5", "10", "15", "20", "25",
                "35", "50", "75", "99", "125", "150", "199", "250", "300",
                "400", "500" });
        return carrier;
    }

    private static Hashtable getMcc405Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "405");
        carrier.put("Currency", "INR");
        // Same sixteen amounts as the 404 table, but built separately, so editing one list does
        // not change the other.
        carrier.put("PriceList", new String[] { "5", "10", "15", "20", "25",
                "35", "50", "75", "99", "125", "150", "199", "250", "300",
                "400", "500" });
        return carrier;
    }

    private static Hashtable getMcc410Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "06");
        carrier.put("MCC", "410");
        carrier.put("Currency", "PKR");
        carrier.put("PriceList", new String[] { "10.000", "20.000", "30.000",
                "50.000", "70.000", "100.000", "150.000", "250.000",
                "350.000" });
        return carrier;
    }

    private static Hashtable getMcc420Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "420");
        carrier.put("Currency", "SAR");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    private static Hashtable getMcc424Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "02");
        carrier.put("MCC", "424");
        carrier.put("Currency", "AED");
        carrier.put("PriceList", new String[0]);
        return carrier;
    }

    private static Hashtable getMcc452Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "452");
        carrier.put("Currency", "VND");
        carrier.put("PriceList", new String[] { "5000.000", "10000.000",
                "15000.000" });
        return carrier;
    }

    private static Hashtable getMcc454Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "03");
        carrier.put("MCC", "454");
        carrier.put("Currency", "HKD");
        carrier.put("PriceList", new String[] { "10.000", "15.000", "20.000",
                "25.000", "55.000", "60.000", "90.000" });
        return carrier;
    }

    private static Hashtable getMcc460Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "460");
        carrier.put("Currency", "CNY");
        // Only two slots; a stored list for this code can be longer or shorter, since the
        // replacement array is sized from its entries.
        carrier.put("PriceList", new String[] { "1.000", "2.000" });
        return carrier;
    }

    private static Hashtable getMcc510Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "10");
        carrier.put("MCC", "510");
        carrier.put("Currency", "IDR");
        carrier.put("PriceList", new String[] { "3000.000", "5000.000",
                "10000.000", "15000.000", "20000.000" });
        return carrier;
    }

    private static Hashtable getMcc520Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "01");
        carrier.put("MCC", "520");
        carrier.put("Currency", "THB");
        carrier.put("PriceList", new String[] { "20.000", "30.000", "40.000",
                "50.000", "100.000", "215.000" });
        return carrier;
    }

    private static Hashtable getMcc722Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "070");
        carrier.put("MCC", "722");
        carrier.put("Currency", "ARS");
        carrier.put("PriceList", new String[] { "2.990", "5.990", "8.990",
                "14.990", "20.990", "29.990", "44.990", "59.990", "74.990",
                "89.990", "119.990" });
        return carrier;
    }

    private static Hashtable getMcc724Carrier() {
        Hashtable carrier = new Hashtable();
        carrier.put("MNC", "05");
        carrier.put("MCC", "724");
        carrier.put("Currency", "BRL");
        carrier.put("PriceList",
                new String[] { "1.99", "3.99", "5.99", "8.99", "12.99",
                        "17.99" });
        return carrier;
    }
}
