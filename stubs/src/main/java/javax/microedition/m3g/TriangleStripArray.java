// Stand-in for the M3G triangle strips (JSR 184): takes the strips and keeps none, since nothing is drawn.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    /**
     * Only null is checked; M3G also rejects strips shorter than three.
     */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        if (stripLengths == null) {
            throw new NullPointerException();
        }
    }
}
