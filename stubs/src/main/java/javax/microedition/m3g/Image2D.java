// Stand-in for the M3G image (JSR 184): keeps its RGB pixels, 3 bytes each, and set writes them.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {
    public static final int RGB = 99;

    private final int width;
    private final int height;
    private final byte[] pixels;

    public Image2D(int format, int width, int height) {
        checkFormat(format);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("bad size");
        }
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height * 3];
    }

    public Image2D(int format, Object image) {
        checkFormat(format);
        if (image == null) {
            throw new NullPointerException();
        }
        if (!(image instanceof Image)) {
            throw new IllegalArgumentException("not an Image");
        }
        Image source = (Image) image;
        width = source.getWidth();
        height = source.getHeight();
        int[] argb = new int[width * height];
        source.getRGB(argb, 0, width, 0, 0, width, height);
        pixels = new byte[width * height * 3];
        for (int i = 0; i < argb.length; i++) {
            pixels[3 * i] = (byte) (argb[i] >> 16);
            pixels[3 * i + 1] = (byte) (argb[i] >> 8);
            pixels[3 * i + 2] = (byte) argb[i];
        }
    }

    // Only the RGB format is used here.
    private static void checkFormat(int format) {
        if (format != RGB) {
            throw new IllegalArgumentException("format " + format + " not supported here");
        }
    }

    /**
     * This stub writes into any image, unlike M3G, where an image made from an Image is immutable
     * and set on it throws IllegalStateException.
     */
    public void set(int x, int y, int width, int height, byte[] image) {
        if (image == null) {
            throw new NullPointerException();
        }
        if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > this.width
                || y + height > this.height || image.length < width * height * 3) {
            throw new IllegalArgumentException("region outside the image or too little data");
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(image, row * width * 3, pixels, ((y + row) * this.width + x) * 3, width * 3);
        }
    }
}
