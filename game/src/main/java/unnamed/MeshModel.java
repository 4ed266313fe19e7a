/*
 * Plain holder for the M3G data that model constructors fill: vertex buffer, strip indices,
 * per-texture appearances, float positions and texture paths.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

public abstract class MeshModel {
    public VertexBuffer vertexBuffer;
    public IndexBuffer stripIndices;
    public Appearance[] appearances;
    public float[] positions;
    public String[] texturePaths;
}
