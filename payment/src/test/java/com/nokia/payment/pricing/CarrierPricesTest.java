/*
 * Checks that split cuts at every separator and keeps empty leading, middle and trailing fields. A
 * multi-character separator matches only whole, so "a==b=c" split at "==" keeps "b=c" intact.
 */
package com.nokia.payment.pricing;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CarrierPricesTest {
    @Test
    public void splitKeepsEmptyFieldsAndPositions() {
        assertArrayEquals(new String[] {"a", "", "b", ""}, CarrierPrices.split("a::b:", ":"));
        assertArrayEquals(new String[] {""}, CarrierPrices.split("", ":"));
        assertArrayEquals(new String[] {"", "EUR", "1=0.99"}, CarrierPrices.split(":EUR:1=0.99", ":"));
        assertArrayEquals(new String[] {"a", "b=c"}, CarrierPrices.split("a==b=c", "=="));
    }
}
