// Stand-in for the phone's payment application (Nokia In-App Payment): bills nothing, answers unpaid unless a test says otherwise.
package com.nokia.iapmidlet;

public final class IAPMidlet {
    public static final String ID = "com.nokia.iapmidlet.IAPMidlet";
    public static final String AUTHORITY = "Nokia Corporation";

    private static boolean paid = false;
    private static String[] owned = new String[0];

    // For tests only: later purchases are answered paid (true) or unpaid (false).
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    // For tests only: the product ids the user owns.
    public static synchronized void setOwned(String[] ids) {
        owned = ids;
    }

    // Answers a request {transactionId, productId, ...}: a purchase gets
    // {transactionId, productId, status, message} plus the price data of the system property
    // "iap.prices" when set; "RESTORABLES_REQ:<ids>" gets "RESTORABLES_RESP" and ":<id>" per owned id asked.
    public static synchronized String[] answer(String[] request) {
        String productId = request[1];
        if (productId.startsWith("RESTORABLES_REQ")) {
            String asked = productId + ":";
            StringBuffer restorables = new StringBuffer("RESTORABLES_RESP");
            for (int i = 0; i < owned.length; i++) {
                if (asked.indexOf(":" + owned[i] + ":") >= 0) {
                    restorables.append(":").append(owned[i]);
                }
            }
            return new String[] {request[0], restorables.toString()};
        }
        String status = paid ? "0" : "1";
        String message = paid ? "Purchase completed" : "Purchase failed";
        String prices = System.getProperty("iap.prices");
        if (prices == null) {
            return new String[] {request[0], productId, status, message};
        }
        return new String[] {request[0], productId, status, message, prices};
    }
}
