/*
 * Builds an M3G mesh for the car2 model from packed resource files: vertex shorts scaled by 0.65,
 * byte normals, short texture coordinates with V flipped, and triangle-strip lengths, all bound
 * into one VertexBuffer. The constructor also stores a float position set derived from the same
 * vertex file with the same factor. It creates one textured, lit, back-face-culled Appearance per
 * texture path. Any exception during loading is printed and swallowed, so fields assigned before
 * the failure stay set and later ones stay null.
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

public final class Car2Model extends MeshModel {
    public Car2Model(String[] texPaths) {
        this.texturePaths = texPaths;
        try {
            final float SCALE = 0.65f;
            float[] rawPositions = VertexData.computeScale(FileLoader.loadShorts("/models/car2/vertices.dat"));
            // positions and the vertex array both use SCALE, so a change to the factor here must
            // be matched in the scaleShorts call below.
            this.positions = TransformUtil.scaleVector(SCALE, rawPositions);
            short[] scaledVerts = TransformUtil.scaleShorts(
                FileLoader.loadShorts("/models/car2/vertices.dat"), SCALE);
            // Three short components per vertex; the count is length/3 rounded down, so trailing
            // values beyond a multiple of three are not uploaded.
            VertexArray va = new VertexArray(scaledVerts.length / 3, 3, 2);
            va.set(0, scaledVerts.length / 3, scaledVerts);
            byte[] normBytes = FileLoader.loadBytes("/models/car2/normals.dat");
            VertexArray na = new VertexArray(normBytes.length / 3, 3, 1);
            na.set(0, normBytes.length / 3, normBytes);
            short[] texCoords = loadTexCoords();
            VertexArray ta = new VertexArray(texCoords.length / 2, 2, 2);
            ta.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            // M3G maps each stored short s to s*2/255 + 1/255 on every axis, e.g. s = 127 gives
            // 255/255 = 1.0 and s = -128 gives -255/255 = -1.0.
            vertexBuffer.setPositions(va, 2.0f / 255, new float[]{1 / 255.0f, 1 / 255.0f, 1 / 255.0f});
            vertexBuffer.setNormals(na);
            // UVs are scaled by 1/255 with no bias, so a stored 255 samples the far texture edge
            // at 1.0.
            vertexBuffer.setTexCoords(0, ta, 1 / 255.0f, null);
            // Indices start at vertex 0 and run consecutively; strip.dat supplies only the length
            // of each strip.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/car2/strip.dat"));
            appearances = new Appearance[this.texturePaths.length];
            for (int i = 0; i < this.texturePaths.length; i++) {
                GameImage gi = new GameImage(this.texturePaths[i]);
                // The Image2D is sized from the GameImage and then filled over its full area from
                // GameImage.getPixels in RGB format.
                Image2D texImg = new Image2D(Image2D.RGB, gi.getWidth(), gi.getHeight());
                texImg.set(0, 0, gi.getWidth(), gi.getHeight(), GameImage.getPixels(gi));
                Texture2D tex = new Texture2D(texImg);
                // Base level only, so no mipmaps, and nearest-texel sampling; clamping keeps UVs
                // at 0 or 1 from wrapping onto the opposite edge.
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_REPLACE);
                Appearance app = new Appearance();
                app.setTexture(0, tex);
                Material mat = new Material();
                // ~0 is 0xFFFFFFFF, full white ambient; diffuse is a mid grey, while emissive and
                // specular are off.
                mat.setColor(Material.AMBIENT, ~0);
                mat.setColor(Material.EMISSIVE, 0);
                mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                mat.setColor(Material.SPECULAR, 0);
                mat.setShininess(1.0f);
                app.setMaterial(mat);
                PolygonMode pm = new PolygonMode();
                // Back faces are culled, so the winding of the strips in strip.dat decides which
                // side of each triangle is drawn.
                pm.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(pm);
                appearances[i] = app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private short[] loadTexCoords() {
        short[] uvs = FileLoader.loadShorts("/models/car2/texture.dat");
        for (int i = 1; i < uvs.length; i += 2) {
            // Only odd indices, the V values, change, becoming 255 - v: e.g. 0 becomes 255 and 200
            // becomes 55, while U passes through.
            uvs[i] = (short) (255 - uvs[i]);
        }
        return uvs;
    }
}
