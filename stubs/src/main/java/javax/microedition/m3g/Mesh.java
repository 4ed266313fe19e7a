// Stand-in for the M3G mesh (JSR 184): keeps its appearance for the texture patches.
package javax.microedition.m3g;

public class Mesh {
    private final Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        if (vertices == null || submesh == null) {
            throw new NullPointerException();
        }
        this.appearance = appearance;
    }

    public Appearance getAppearance(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }
        return appearance;
    }

    public void setPickingEnable(boolean enable) {
    }
}
