package com.renderedideas.game;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An lcdui image loaded from a resource, with the drawing helpers the screens and models use.
 */
public class GameImage {
    /** While shadowImageEnabled, getPixels darkens every pixel by this image, tiled. */
    public static GameImage shadowImage;
    /**
     * Has effect only while shadowImage is also non-null.
     */
    public static boolean shadowImageEnabled;

    Image image;

    /**
     * Throws IllegalArgumentException when the resource is missing or not an image.
     */
    public GameImage(String path) {
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot load image " + path);
        }
    }

    GameImage(Image image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public static void draw(Graphics g, GameImage img, int x, int y) {
        g.drawImage(img.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int r, int gr, int b) {
        g.setColor(r, gr, b);
        g.fillRect(x, y, w, h);
    }

    /**
     * RGB bytes, three a pixel, row by row, as Image2D.set takes them for its RGB format. Each
     * channel is multiplied by shadowImage's channel / 255 at the same place while shadows are on.
     */
    public static byte[] getPixels(GameImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        // One ARGB int a pixel; the alpha byte is dropped below.
        int[] argb = new int[w * h];
        img.image.getRGB(argb, 0, w, 0, 0, w, h);

        int[] shadow = null;
        int sw = 0;
        int sh = 0;
        if (shadowImageEnabled && shadowImage != null) {
            sw = shadowImage.getWidth();
            sh = shadowImage.getHeight();
            shadow = new int[sw * sh];
            shadowImage.image.getRGB(shadow, 0, sw, 0, 0, sw, sh);
        }

        byte[] pixels = new byte[w * h * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                int r = (p >> 16) & 0xff;
                int gr = (p >> 8) & 0xff;
                int b = p & 0xff;
                if (shadow != null) {
                    // Both coordinates wrap, so the shadow tiles: with a 32x32 shadow, pixel (40,
                    // 70) takes shadow pixel (8, 6).
                    int s = shadow[(y % sh) * sw + x % sw];
                    // The product over 255 stays in 0..255: a channel of 200 under a shadow of 128
                    // becomes 100.
                    r = r * ((s >> 16) & 0xff) / 255;
                    gr = gr * ((s >> 8) & 0xff) / 255;
                    b = b * (s & 0xff) / 255;
                }
                int i = (y * w + x) * 3;
                // The cast keeps the low eight bits, so values above 127 read back negative as
                // signed bytes.
                pixels[i] = (byte) r;
                pixels[i + 1] = (byte) gr;
                pixels[i + 2] = (byte) b;
            }
        }
        return pixels;
    }

    /**
     * Draws text in white in the default font, wrapped at spaces to the given width, from (x, y)
     * downwards.
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int width) {
        Font font = Font.getDefaultFont();
        Vector lines = wrap(text, width, font);
        g.setFont(font);
        g.setColor(255, 255, 255);
        for (int i = 0; i < lines.size(); i++) {
            // Line i is drawn i font heights below y.
            g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public static int wrappedTextHeight(String text, int width) {
        Font font = Font.getDefaultFont();
        // Wraps exactly as drawWrappedText does, so the height matches what it draws.
        return wrap(text, width, font).size() * font.getHeight();
    }

    /**
     * A word wider than the width gets a line of its own.
     */
    private static Vector wrap(String text, int width, Font font) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // The <= gives one more pass after the last space so the final word is taken. A trailing
        // space or a double space adds an empty word.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // Testing line.length() first keeps an over-wide word from pushing out an empty line
            // before it.
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        // Empty text gives no lines, so wrappedTextHeight answers 0.
        if (line.length() > 0) {
            lines.addElement(line);
        }
        return lines;
    }
}
