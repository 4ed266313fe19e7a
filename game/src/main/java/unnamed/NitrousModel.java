/*
 * Builds the nitrous mesh for M3G from resource files, scaling vertices with per-axis factors and
 * then shifting them before upload, while the float positions use the single 0.5 factor. Normals,
 * V-flipped texture coordinates and triangle-strip lengths complete the VertexBuffer and index
 * buffer. Each texture path becomes an Appearance whose image is loaded with Image.createImage,
 * sampled with nearest filtering and clamped edges, and lit by a material with all four colors
 * equal. Exceptions are printed and swallowed, leaving any field not yet assigned null.
 */
package unnamed;

import com.renderedideas.game.FileLoader;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class NitrousModel extends MeshModel {
    public NitrousModel(String[] texPaths) {
        this.texturePaths = texPaths;
        try {
            final float SCALE = 0.5f;
            float[] rawPositions = VertexData.computeScale(FileLoader.loadShorts("/models/objects/nitrous/vertices.dat"));
            // Uses only SCALE, whereas the vertices uploaded below get per-axis factors and an
            // offset, so the two sets are transformed differently.
            this.positions = TransformUtil.scaleVector(SCALE, rawPositions);
            // The offset is applied to the already scaled values, so the offset itself is not
            // multiplied by the scale factors.
            short[] scaledVerts = TransformUtil.scaleShortsPerAxis(
                FileLoader.loadShorts("/models/objects/nitrous/vertices.dat"), SCALE, 0.6f, 1.0f);
            // Offset vertices by (0, 0.15, 0.8)
            short[] offsetVerts = TransformUtil.offsetShorts(scaledVerts, 0f, 0.15f, 0.80f);
            VertexArray va = new VertexArray(offsetVerts.length / 3, 3, 2);
            va.set(0, offsetVerts.length / 3, offsetVerts);
            byte[] normBytes = FileLoader.loadBytes("/models/objects/nitrous/normals.dat");
            // Normals are one signed byte per component, three per vertex.
            VertexArray na = new VertexArray(normBytes.length / 3, 3, 1);
            na.set(0, normBytes.length / 3, normBytes);
            short[] texCoords = loadTexCoords();
            VertexArray ta = new VertexArray(texCoords.length / 2, 2, 2);
            ta.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            // A stored short s becomes (2s + 1)/255, so the range -128..127 covers -1.0..1.0.
            vertexBuffer.setPositions(va, 2.0f / 255, new float[]{1 / 255.0f, 1 / 255.0f, 1 / 255.0f});
            vertexBuffer.setNormals(na);
            vertexBuffer.setTexCoords(0, ta, 1 / 255.0f, null);
            // First index 0; strip.dat holds only strip lengths, and vertices are consumed in
            // order.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/objects/nitrous/strip.dat"));
            appearances = new Appearance[this.texturePaths.length];
            for (int i = 0; i < this.texturePaths.length; i++) {
                String texPath = this.texturePaths[i];
                // Unlike the GameImage route in the other models, the lcdui Image goes straight to
                // the Image2D constructor, which copies its pixels in RGB format.
                Image texImgObj = javax.microedition.lcdui.Image.createImage(texPath);
                Image2D texImg = new Image2D(Image2D.RGB, texImgObj);
                Texture2D tex = new Texture2D(texImg);
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // REPLACE uses the texel color in place of the incoming fragment color.
                tex.setBlending(Texture2D.FUNC_REPLACE);
                Appearance app = new Appearance();
                app.setTexture(0, tex);
                Material mat = new Material();
                // Ambient, emissive, diffuse and specular all get the same color, with shininess
                // 0.
                mat.setColor(Material.AMBIENT, 0xFFED61F5);
                mat.setColor(Material.EMISSIVE, 0xFFED61F5);
                mat.setColor(Material.DIFFUSE, 0xFFED61F5);
                mat.setColor(Material.SPECULAR, 0xFFED61F5);
                mat.setShininess(0.0f);
                app.setMaterial(mat);
                PolygonMode pm = new PolygonMode();
                pm.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(pm);
                appearances[i] = app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private short[] loadTexCoords() {
        short[] uvs = FileLoader.loadShorts("/models/objects/nitrous/texture.dat");
        for (int i = 1; i < uvs.length; i += 2) {
            // Odd indices hold V; 255 - v mirrors it, e.g. v = 40 becomes 215.
            uvs[i] = (short) (255 - uvs[i]);
        }
        return uvs;
    }
}
