// Stand-in for the M3G vertex array (JSR 184): takes the data and keeps none, since nothing is drawn.
package javax.microedition.m3g;

public class VertexArray {
    /**
     * No argument checks here; M3G rejects bad counts or component sizes.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, short[] values) {
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
