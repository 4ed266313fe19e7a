// Stand-in for the M3G material (JSR 184): keeps nothing, since nothing is drawn.
package javax.microedition.m3g;

public class Material {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    public void setColor(int target, int argb) {
    }

    public void setShininess(float shininess) {
    }
}
