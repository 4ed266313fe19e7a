// Stand-in for the M3G renderer (JSR 184): binds a target and draws nothing.
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;

    private Object target;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        if (target == null) {
            throw new NullPointerException();
        }
        if (this.target != null) {
            throw new IllegalStateException("target already bound");
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void clear(Background background) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }

    /**
     * The camera is ignored in this stub; M3G keeps it, and its render throws
     * IllegalStateException when no camera is set.
     */
    public void setCamera(Camera camera, Transform transform) {
    }

    public void render(Mesh mesh, Transform transform) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
        if (mesh == null) {
            throw new NullPointerException();
        }
    }
}
