// Stand-in for the M3G camera (JSR 184): keeps nothing, since nothing is drawn.
package javax.microedition.m3g;

public class Camera {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
