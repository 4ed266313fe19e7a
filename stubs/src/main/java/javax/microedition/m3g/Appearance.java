// Stand-in for the M3G appearance (JSR 184): keeps its texture for the texture patches.
package javax.microedition.m3g;

public class Appearance {
    private Texture2D texture;

    public void setTexture(int index, Texture2D texture) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }
        this.texture = texture;
    }

    public Texture2D getTexture(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }
        return texture;
    }

    /**
     * Dropped here; M3G keeps it for getMaterial.
     */
    public void setMaterial(Material material) {
    }

    public void setPolygonMode(PolygonMode polygonMode) {
    }
}
