/*
 * Builds a textured M3G car mesh from resource files. Positions, normals and texture coordinates
 * are loaded into VertexArrays and combined in one VertexBuffer drawn as triangle strips, and each
 * texture path gets its own Appearance. Vertex data is read twice, once into the positions field
 * and once for rendering, and both copies are scaled by 0.65. Loading errors are caught and
 * printed instead of thrown.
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

public final class CarModel2
extends MeshModel {
    public CarModel2(String[] texturePaths) {
        this.texturePaths = texturePaths;
        try {
            this.positions = VertexData.computeScale(CarModel2.loadVertices());
            this.positions = TransformUtil.scaleVector(0.65f, this.positions);
            short[] vertices = TransformUtil.scaleShorts(CarModel2.loadVertices(), 0.65f);
            // Three shorts per vertex, so 3213 values give 1071 vertices. This matches 3213 normal
            // bytes / 3 and 2142 texture shorts / 2.
            VertexArray positionArray = new VertexArray(vertices.length / 3, 3, 2);
            positionArray.set(0, vertices.length / 3, vertices);
            byte[] normals = FileLoader.loadBytes("/models/car2/normals.dat", 3213);
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            short[] texCoords = this.loadTexCoords();
            VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
            texCoordArray.set(0, texCoords.length / 2, texCoords);
            this.vertexBuffer = new VertexBuffer();
            float[] bias = new float[]{0.003921569f, 0.003921569f, 0.003921569f};
            // Each stored short maps to value * 2/255 + 1/255, so a stored 127 becomes exactly
            // 1.0.
            this.vertexBuffer.setPositions(positionArray, 0.007843138f, bias);
            this.vertexBuffer.setNormals(normalArray);
            // A scale of 1/255 with no bias turns the 0..255 values from loadTexCoords into
            // 0.0..1.0.
            this.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569f, null);
            // The loaded ints are strip lengths, so starting from index 0 the strips use the
            // vertices in buffer order.
            this.stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/car2/strip.dat", 357));
            this.appearances = new Appearance[this.texturePaths.length];
            int i = 0;
            while (i < this.texturePaths.length) {
                GameImage texture = new GameImage(this.texturePaths[i]);
                Image2D image2D = new Image2D(Image2D.RGB, texture.getWidth(), texture.getHeight());
                image2D.set(0, 0, texture.getWidth(), texture.getHeight(), GameImage.getPixels(texture));
                Texture2D texture2D = new Texture2D(image2D);
                texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture2D.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                this.appearances[i] = appearance;
                appearance.setTexture(0, texture2D);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843f);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                ++i;
            }
            return;
        }
        catch (Exception exception) {
            // If a step fails, fields set by later steps, such as appearances, stay unassigned,
            // but construction still completes.
            exception.printStackTrace();
            return;
        }
    }

    private short[] loadTexCoords() {
        short[] coords = FileLoader.loadShorts("/models/car2/texture.dat", 2142);
        // Flip the V coordinate of every texture coordinate pair
        int i = 1;
        while (i < coords.length) {
            // Example: 0 becomes 255 and 200 becomes 55.
            coords[i] = (short)(255 - coords[i]);
            i += 2;
        }
        return coords;
    }

    private static short[] loadVertices() {
        return FileLoader.loadShorts("/models/car2/vertices.dat", 3213);
    }
}
