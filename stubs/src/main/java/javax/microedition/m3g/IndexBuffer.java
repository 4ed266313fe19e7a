// Stand-in for the M3G index buffer (JSR 184).
package javax.microedition.m3g;

public abstract class IndexBuffer {
}
