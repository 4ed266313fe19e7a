// Stand-in for the web services the game talks to (score table, ad server, studio feedback), reached as an HTTP proxy on loopback.
package webstub;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * One server for the fixed hosts in the game, dispatched on the request's host (absolute URI from
 * a proxy client, else the Host header):
 * <ul>
 * <li>scores.example/scores/...?name=N&amp;score=S keeps the score and answers the 30 best as
 * "name|score|" (missing places "-|0|") then the submitter's "rank|"; no name or no number: 400.</li>
 * <li>ads.example/ad?appId=A&amp;w=W&amp;h=H answers a blank two-frame GIF of W x H (default 240 x 320) with
 * the header X-Ad-Link; an empty app id, or one not in the system property ads.appIds
 * (comma-separated) when that is set, gets 404.</li>
 * <li>studio.example/feedback.php keeps and prints a POST body.</li>
 * </ul>
 * Start: java webstub.WebServices PORT (0 picks a free port), then point the client's proxy at it.
 */
public class WebServices {
    private static final int TABLE_SIZE = 30;

    /** The feedback texts received, oldest first. */
    public static final Vector feedback = new Vector();

    /** Kept scores, best first, each {name, Integer score}. */
    private static final Vector scores = new Vector();

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java webstub.WebServices PORT");
            System.exit(2);
        }
        int port = start(Integer.parseInt(args[0]));
        System.out.println("web services listening on 127.0.0.1:" + port);
    }

    /** Starts a fresh server (no scores, no feedback) on loopback and returns its port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        scores.removeAllElements();
        feedback.removeAllElements();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    WebServices.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        String path = uri.getPath();
        Hashtable query = parseQuery(uri.getRawQuery());
        if ("scores.example".equals(host) && path.startsWith("/scores/")) {
            scores(exchange, query);
        } else if ("ads.example".equals(host) && path.equals("/ad")) {
            ad(exchange, query);
        } else if ("studio.example".equals(host) && path.equals("/feedback.php")) {
            feedback(exchange);
        } else {
            send(exchange, 404, "text/plain", "not found\n".getBytes("UTF-8"));
        }
    }

    private static void scores(HttpExchange exchange, Hashtable query) throws IOException {
        String name = (String) query.get("name");
        int score;
        try {
            score = Integer.parseInt((String) query.get("score"));
        } catch (NumberFormatException e) {
            name = null;
            score = 0;
        }
        if (name == null || name.length() == 0) {
            send(exchange, 400, "text/plain", "name and score wanted\n".getBytes("UTF-8"));
            return;
        }
        // '|' separates the fields of the answer
        name = name.replace('|', '/');
        StringBuffer answer = new StringBuffer();
        synchronized (scores) {
            int rank = 0;
            while (rank < scores.size() && ((Integer) ((Object[]) scores.elementAt(rank))[1]).intValue() >= score) {
                rank++;
            }
            scores.insertElementAt(new Object[] {name, new Integer(score)}, rank);
            for (int i = 0; i < TABLE_SIZE; i++) {
                if (i < scores.size()) {
                    Object[] entry = (Object[]) scores.elementAt(i);
                    answer.append(entry[0]).append('|').append(entry[1]).append('|');
                } else {
                    answer.append("-|0|");
                }
            }
            answer.append(rank + 1).append('|');
        }
        send(exchange, 200, "text/plain; charset=UTF-8", answer.toString().getBytes("UTF-8"));
    }

    private static void ad(HttpExchange exchange, Hashtable query) throws IOException {
        String appId = (String) query.get("appId");
        if (appId == null || appId.length() == 0 || !knownAppId(appId)) {
            send(exchange, 404, "text/plain", "unknown app id\n".getBytes("UTF-8"));
            return;
        }
        int width = size((String) query.get("w"), 240);
        int height = size((String) query.get("h"), 320);
        exchange.getResponseHeaders().set("X-Ad-Link", "http://ads.example/click?appId=" + URLEncoder.encode(appId, "UTF-8"));
        send(exchange, 200, "image/gif", blankGif(width, height));
    }

    private static boolean knownAppId(String appId) {
        String known = System.getProperty("ads.appIds");
        if (known == null) {
            return true;
        }
        StringTokenizer ids = new StringTokenizer(known, ",");
        while (ids.hasMoreTokens()) {
            if (ids.nextToken().trim().equals(appId)) {
                return true;
            }
        }
        return false;
    }

    private static int size(String value, int otherwise) {
        try {
            return Math.max(1, Math.min(1024, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // The placeholder ad art: two blank frames of half a second each, light grey then white.
    private static byte[] blankGif(int width, int height) throws IOException {
        byte[] shades = {(byte) 0xc0, (byte) 0xff};
        IndexColorModel colours = new IndexColorModel(1, 2, shades, shades, shades);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("gif").next();
        writer.setOutput(stream);
        writer.prepareWriteSequence(null);
        for (int colour = 0; colour < 2; colour++) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, colours);
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, colour);
            image.getRaster().setSamples(0, 0, width, height, 0, pixels);
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
            IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", "50");
            control.setAttribute("transparentColorIndex", "0");
            tree.appendChild(control);
            metadata.setFromTree("javax_imageio_gif_image_1.0", tree);
            writer.writeToSequence(new IIOImage(image, null, metadata), null);
        }
        writer.endWriteSequence();
        stream.close();
        return out.toByteArray();
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", "POST wanted\n".getBytes("UTF-8"));
            return;
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        String text = new String(body.toByteArray(), "UTF-8");
        feedback.addElement(text);
        System.out.println("feedback: " + text);
        send(exchange, 200, "text/plain", "OK\n".getBytes("UTF-8"));
    }

    private static Hashtable parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Hashtable query = new Hashtable();
        if (rawQuery == null) {
            return query;
        }
        StringTokenizer pairs = new StringTokenizer(rawQuery, "&");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
