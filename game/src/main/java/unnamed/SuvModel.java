/*
 * Builds the suv4 mesh. Each FileLoader call for vertices, normals, texture coordinates and strips
 * passes an explicit second argument. Vertices are scaled by 0.65 for both the float positions and
 * the M3G vertex array, V is flipped, and each path becomes one Appearance textured from GameImage
 * pixels. Materials use white ambient and grey diffuse, with no emission or specular, and back
 * faces are culled. A failure anywhere is printed and caught, so the model may end up partly
 * built.
 */
package unnamed;

import com.renderedideas.game.FileLoader;
import com.renderedideas.game.GameImage;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class SuvModel extends MeshModel {
    public SuvModel(String[] texPaths) {
        this.texturePaths = texPaths;
        try {
            final float SCALE = 0.65f;
            // loadVertices is called twice, so positions and the vertex array each come from their
            // own read with identical arguments.
            float[] rawPositions = VertexData.computeScale(loadVertices());
            this.positions = TransformUtil.scaleVector(SCALE, rawPositions);
            short[] rawVerts = loadVertices();
            short[] scaledVerts = TransformUtil.scaleShorts(rawVerts, SCALE);
            // Shorts, three per vertex; the normals below use bytes, also three per vertex.
            VertexArray va = new VertexArray(scaledVerts.length / 3, 3, 2);
            va.set(0, scaledVerts.length / 3, scaledVerts);
            byte[] normBytes = FileLoader.loadBytes("/models/suv4/normals.dat", 1530);
            VertexArray na = new VertexArray(normBytes.length / 3, 3, 1);
            na.set(0, normBytes.length / 3, normBytes);
            short[] texCoords = loadTexCoords();
            VertexArray ta = new VertexArray(texCoords.length / 2, 2, 2);
            ta.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            // Position scale 2/255 and bias 1/255: a stored s = 63 gives 127/255, about 0.498.
            vertexBuffer.setPositions(va, 2.0f / 255, new float[]{1 / 255.0f, 1 / 255.0f, 1 / 255.0f});
            vertexBuffer.setNormals(na);
            vertexBuffer.setTexCoords(0, ta, 1 / 255.0f, null);
            // The int array gives strip lengths; with first index 0, vertices are used in sequence
            // across the strips.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/suv4/strip.dat", 170));
            appearances = new Appearance[this.texturePaths.length];
            for (int i = 0; i < this.texturePaths.length; i++) {
                GameImage gi = new GameImage(this.texturePaths[i]);
                Image2D texImg = new Image2D(Image2D.RGB, gi.getWidth(), gi.getHeight());
                // The Image2D takes its dimensions from the GameImage, then its full area is
                // filled from getPixels.
                texImg.set(0, 0, gi.getWidth(), gi.getHeight(), GameImage.getPixels(gi));
                Texture2D tex = new Texture2D(texImg);
                // Base level only, nearest sampling, edges clamped, and the texel color replaces
                // the incoming color.
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_REPLACE);
                Appearance app = new Appearance();
                app.setTexture(0, tex);
                Material mat = new Material();
                mat.setColor(Material.AMBIENT, ~0);
                mat.setColor(Material.EMISSIVE, 0);
                mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                mat.setColor(Material.SPECULAR, 0);
                // Specular color is 0, so this shininess adds no highlight.
                mat.setShininess(1.0f);
                app.setMaterial(mat);
                PolygonMode pm = new PolygonMode();
                // Back faces are culled, so triangles wound the other way in strip.dat are not
                // drawn.
                pm.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(pm);
                appearances[i] = app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private short[] loadTexCoords() {
        short[] uvs = FileLoader.loadShorts("/models/suv4/texture.dat", 1020);
        // Only V, at odd positions, is flipped to 255 - v, e.g. 10 becomes 245.
        for (int i = 1; i < uvs.length; i += 2) {
            uvs[i] = (short) (255 - uvs[i]);
        }
        return uvs;
    }

    /**
     * Holds the vertex path and its argument in one place, shared by both reads in the
     * constructor.
     */
    private static short[] loadVertices() {
        return FileLoader.loadShorts("/models/suv4/vertices.dat", 1530);
    }
}
