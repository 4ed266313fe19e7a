/*
 * Builds the street light mesh: vertices scaled by 0.6 and lifted by an offset, byte normals,
 * V-flipped texture coordinates and triangle strips go into M3G buffers. A float position set is
 * derived from the same file with the same factor. Each entry in texturePaths yields its own
 * Appearance, but the paths themselves are not read here. Every Appearance gets the same shared
 * texture, a grey material with a specular highlight, and back-face culling. Exceptions are
 * printed and leave later fields unset.
 */
package unnamed;

import com.renderedideas.game.FileLoader;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Street light mesh that reuses the texture of EntityManager.globeLightModel, which must be built
 * first.
 */
public final class StreetLightModel extends MeshModel {
    public StreetLightModel(String[] texPaths) {
        this.texturePaths = texPaths;
        try {
            final float SCALE = 0.6f;
            float[] rawPositions = VertexData.computeScale(FileLoader.loadShorts("/models/objects/street_light/vertices.dat"));
            // positions gets the scale but not the 0.1 Y offset that is applied to the uploaded
            // vertices.
            this.positions = TransformUtil.scaleVector(SCALE, rawPositions);
            short[] scaledVerts = TransformUtil.scaleShorts(
                FileLoader.loadShorts("/models/objects/street_light/vertices.dat"), SCALE);
            // Offset vertices by 0.1 along the Y axis
            short[] offsetVerts = TransformUtil.offsetShorts(scaledVerts, 0f, 0.10f, 0f);
            // The vertex count is length/3, so only whole triples are uploaded.
            VertexArray va = new VertexArray(offsetVerts.length / 3, 3, 2);
            va.set(0, offsetVerts.length / 3, offsetVerts);
            byte[] normBytes = FileLoader.loadBytes("/models/objects/street_light/normals.dat");
            VertexArray na = new VertexArray(normBytes.length / 3, 3, 1);
            na.set(0, normBytes.length / 3, normBytes);
            short[] texCoords = loadTexCoords();
            VertexArray ta = new VertexArray(texCoords.length / 2, 2, 2);
            ta.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            // Stored short s maps to (2s + 1)/255 per axis, e.g. s = 0 gives about 0.0039.
            vertexBuffer.setPositions(va, 2.0f / 255, new float[]{1 / 255.0f, 1 / 255.0f, 1 / 255.0f});
            vertexBuffer.setNormals(na);
            vertexBuffer.setTexCoords(0, ta, 1 / 255.0f, null);
            // Holds strip lengths only; indices start at 0 and follow the vertex order.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/objects/street_light/strip.dat"));
            appearances = new Appearance[this.texturePaths.length];
            for (int i = 0; i < this.texturePaths.length; i++) {
                // The array length follows texturePaths, but every element holds the same
                // Texture2D object, so a change to that texture also shows on the globe light.
                Appearance app = new Appearance();
                // Reads appearance 0 of globeLightModel; if that model or its appearances are missing,
                // the exception is caught and printed.
                app.setTexture(0, EntityManager.globeLightModel.appearances[0].getTexture(0));
                Material mat = new Material();
                mat.setColor(Material.AMBIENT, ~0);
                mat.setColor(Material.EMISSIVE, 0);
                mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                // Unlike the car models, specular is mid grey 0x808080, and shininess is near 96,
                // within M3G's 0–128 range.
                mat.setColor(Material.SPECULAR, 0x808080);
                mat.setShininess(96.07843f);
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
        short[] uvs = FileLoader.loadShorts("/models/objects/street_light/texture.dat");
        for (int i = 1; i < uvs.length; i += 2) {
            // V flip: e.g. v = 255 becomes 0.
            uvs[i] = (short) (255 - uvs[i]);
        }
        return uvs;
    }
}
