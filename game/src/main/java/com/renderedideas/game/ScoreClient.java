/*
 * Sends a name and a score to a score server as query parameters of a GET and returns the reply as
 * text. sendScore appends both values to the caller's base URL after percent-encoding them with
 * encode. The body is read into memory only on HTTP 200. The stream and the connection are closed
 * in finally, whether or not anything failed, and any exception yields null.
 */
package com.renderedideas.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the game's score server and returns its answer.
 */
public class ScoreClient {
    /**
     * GETs url?name=...&score=...; the body on HTTP 200, else (or on any error) null.
     */
    public static String sendScore(String url, String name, String score) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url + "?name=" + encode(name) + "&score=" + encode(score));
            // Returns before any stream is opened; finally still closes the connection.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // The whole body is buffered until read reports no more data.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the response headers say.
            return new String(body.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** Letters, digits and - _ . * stay; every other UTF-8 byte becomes %XX. */
    private static String encode(String s) throws java.io.UnsupportedEncodingException {
        // Example: "Jo é" gives UTF-8 bytes 4A 6F 20 C3 A9, encoded as "Jo%20%C3%A9"; a space
        // becomes %20, not a plus sign.
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                out.append((char) b);
            } else {
                out.append('%');
                // High nibble, then low; b is masked to 0..255, so b >> 4 stays within 0..15.
                out.append("0123456789ABCDEF".charAt(b >> 4));
                out.append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return out.toString();
    }
}
