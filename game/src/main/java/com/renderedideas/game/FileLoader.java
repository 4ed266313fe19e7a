package com.renderedideas.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads big-endian model and level data from resources. A missing or short file never fails the
 * caller: the values it lacks read as zero (a missing file read whole gives an empty array).
 */
public class FileLoader {
    public static short[] loadShorts(String path) {
        byte[] data = readAll(path);
        // An odd trailing byte is dropped: 7 bytes give 3 shorts.
        return toShorts(data, data.length / 2);
    }

    public static short[] loadShorts(String path, int count) {
        return toShorts(readAll(path), count);
    }

    public static byte[] loadBytes(String path) {
        return readAll(path);
    }

    public static byte[] loadBytes(String path, int count) {
        byte[] data = readAll(path);
        byte[] values = new byte[count];
        // At most count bytes are copied. A shorter file leaves the tail zero, and a longer one is
        // cut.
        System.arraycopy(data, 0, values, 0, Math.min(count, data.length));
        return values;
    }

    public static int[] loadInts(String path) {
        byte[] data = readAll(path);
        // Trailing bytes that do not fill an int are dropped: 10 bytes give 2 ints.
        return toInts(data, data.length / 4);
    }

    public static int[] loadInts(String path, int count) {
        return toInts(readAll(path), count);
    }

    /**
     * One byte a cell, row after row: grid[row][cell].
     */
    public static byte[][] loadByteGrid(String path, int cells, int rows) {
        byte[] data = readAll(path);
        byte[][] grid = new byte[rows][cells];
        for (int r = 0; r < rows; r++) {
            // Row r starts at byte r * cells, so with 16 cells row 2 starts at byte 32. Rows past
            // the data stay all zero, and a partly covered row is zero after the data.
            int start = r * cells;
            if (start < data.length) {
                System.arraycopy(data, start, grid[r], 0, Math.min(cells, data.length - start));
            }
        }
        return grid;
    }

    private static short[] toShorts(byte[] data, int count) {
        short[] values = new short[count];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // readShort throws EOFException when fewer than two bytes remain, which ends the loop.
            for (int i = 0; i < count; i++) {
                values[i] = in.readShort();
            }
        } catch (IOException e) {
            // end of data: the rest stays zero
        }
        return values;
    }

    private static int[] toInts(byte[] data, int count) {
        int[] values = new int[count];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            for (int i = 0; i < count; i++) {
                values[i] = in.readInt();
            }
        } catch (IOException e) {
            // end of data: the rest stays zero
        }
        return values;
    }

    private static byte[] readAll(String path) {
        InputStream in = FileLoader.class.getResourceAsStream(path);
        if (in == null) {
            // A missing resource reads as no bytes, which every loader turns into zeros or an
            // empty array.
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int n;
            // Ends at end of stream, when read answers -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // keep what was read
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return out.toByteArray();
    }
}
