// Stand-in for the M3G polygon mode (JSR 184): keeps nothing, since nothing is drawn.
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;

    public void setCulling(int mode) {
    }
}
