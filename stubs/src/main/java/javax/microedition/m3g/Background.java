// Stand-in for the M3G background (JSR 184): Graphics3D.clear takes it and clears nothing.
package javax.microedition.m3g;

public class Background {
}
