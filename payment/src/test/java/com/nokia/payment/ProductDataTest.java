/*
 * Checks where getProductData gets its prices. The network code property chooses a price table,
 * and each id's price point comes from example.jad. Prices sent back with a purchase in
 * "iap.prices" are saved and replace the table on later requests. The JAD lists 1001 at point 1
 * and 1002 at point 4, and gives 1003 no point.
 */
package com.nokia.payment;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ProductDataTest {
    // example.jad: price point 1 for 1001, 4 for 1002, none for 1003
    private static final String[] IDS = {"1001", "1002", "1003"};

    /**
     * Both are JVM-wide system properties and would otherwise leak into the next test.
     */
    @After
    public void clearProperties() {
        System.clearProperty("com.nokia.mid.mnc");
        System.clearProperty("iap.prices");
    }

    @Test
    public void pricesComeFromTheTableOfTheMccAtTheJadPricePoint() throws Exception {
        System.setProperty("com.nokia.mid.mnc", "24405");
        ProductData[] data = Answers.productData(IDS);
        assertEquals(3, data.length);
        assertProduct("1001", "1", "EUR", data[0]);
        assertProduct("1002", "4", "EUR", data[1]);
        // 1003 has no price point, so both price and currency are null even with a known table.
        assertProduct("1003", null, null, data[2]);
    }

    @Test
    public void noMccGivesTheDefaultTable() throws Exception {
        // With no network code set, 1001 gets price "?" and an empty currency.
        assertProduct("1001", "?", "", Answers.productData(IDS)[0]);
    }

    @Test
    public void pricesSentWithAPurchaseAreStoredAndUsedLater() throws Exception {
        System.setProperty("com.nokia.mid.mnc", "26201"); // built-in table: EUR, no prices
        assertProduct("1001", null, "EUR", Answers.productData(IDS)[0]);

        // Country 262, currency USD, then point=price pairs. 1001 at point 1 becomes 0.49 and 1002
        // at point 4 becomes 1.99.
        System.setProperty("iap.prices", "262:USD:1=0.49:2=0.99:3=1.49:4=1.99");
        // The payment app returns this string as a fifth field of its purchase answer.
        Answers.purchase("1001");
        ProductData[] data = Answers.productData(IDS);
        // Polls up to 50 times at 100 ms, about 5 seconds, until the saved USD table is in use.
        for (int i = 0; i < 50 && !"USD".equals(data[0].getCurrency()); i++) {
            Thread.sleep(100); // the save runs on its own thread
            data = Answers.productData(IDS);
        }
        assertProduct("1001", "0.49", "USD", data[0]);
        assertProduct("1002", "1.99", "USD", data[1]);
    }

    private static void assertProduct(String id, String price, String currency, ProductData data) {
        assertEquals(id, data.getProductId());
        assertEquals(price, data.getPrice());
        assertEquals(currency, data.getCurrency());
    }
}
