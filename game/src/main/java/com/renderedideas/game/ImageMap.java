package com.renderedideas.game;

import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Hashtable (the fonts keep their glyphs and the sound manager its players in one) plus image
 * loading helpers.
 */
public class ImageMap extends Hashtable {
    /**
     * Holds the table's lock so size() and the enumeration agree. Values come in the table's own
     * order, not insertion order.
     */
    public synchronized Object[] valuesArray() {
        Object[] values = new Object[size()];
        Enumeration e = elements();
        for (int i = 0; i < values.length; i++) {
            values[i] = e.nextElement();
        }
        return values;
    }

    public static GameImage loadImage(String path) {
        return new GameImage(path);
    }

    public static GameImage crop(GameImage img, int x, int y, int w, int h) {
        // The region must lie inside img, or Image.createImage throws IllegalArgumentException.
        return new GameImage(Image.createImage(img.image, x, y, w, h, Sprite.TRANS_NONE));
    }
}
