/*
 * Builds a textured coin mesh for M3G from resource data, filling the MeshModel fields positions,
 * vertexBuffer, stripIndices and appearances. Vertices are read as shorts, three a vertex; normals
 * as bytes, three a vertex; texture coordinates as short pairs with v flipped; and strip lengths
 * as ints. One Appearance is made per texture path, each with the same material, filtering and
 * back-face culling. Any exception is printed and the constructor returns, keeping whatever fields
 * were set before it.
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

public final class CoinModel
extends MeshModel {
    public CoinModel(String[] paths) {
        // Set before the try, so the paths are kept even when loading fails.
        texturePaths = paths;
        try {
            // positions come from computeScale over the vertex data; the same file is read a
            // second time below for the vertex array.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/objects/coin/vertices.dat"));
            short[] vertices = FileLoader.loadShorts("/models/objects/coin/vertices.dat");
            // Two-byte components, three a vertex; a length not divisible by three drops the
            // trailing partial vertex through integer division.
            VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
            vertexArray.set(0, vertices.length / 3, vertices);
            byte[] normals = FileLoader.loadBytes("/models/objects/coin/normals.dat");
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            short[] texCoords = this.loadTextureCoords();
            VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
            texCoordArray.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            float[] bias = { 1.0f / 255.0f, 1.0f / 255.0f, 1.0f / 255.0f };
            // Each stored coordinate c becomes c * 0.007843138 + 1/255; for example, 255 gives 2.0
            // + 0.0039, about 2.004.
            vertexBuffer.setPositions(vertexArray, 0.007843138f, bias);
            vertexBuffer.setNormals(normalArray);
            // Stored values 0..255 map to 0..1; a flipped v of 0 therefore came from a stored 255.
            vertexBuffer.setTexCoords(0, texCoordArray, 1.0f / 255.0f, null);
            int[] stripLengths = FileLoader.loadInts("/models/objects/coin/strip.dat");
            // Implicit indices starting at vertex 0, with consecutive strips; an empty lengths
            // array, as a missing strip.dat gives, makes this constructor throw into the catch.
            stripIndices = new TriangleStripArray(0, stripLengths);
            appearances = new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; ++i) {
                // A missing texture throws here, ending the loop and leaving this and later
                // appearances null.
                Image image = Image.createImage(texturePaths[i]);
                // The RGB format keeps no alpha from the image.
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D texture2D = new Texture2D(image2D);
                texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture2D.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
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
                appearances[i] = appearance;
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Starting at index 1 and stepping by 2 touches only the second value of each pair: [10, 40,
     * 20, 255] becomes [10, 215, 20, 0].
     */
    private short[] loadTextureCoords() {
        String path = "/models/objects/coin/texture.dat";
        short[] coords = FileLoader.loadShorts(path);
        int i = 1;
        do {
            if (i >= coords.length) return coords;
            // flip the v coordinate of each (u, v) pair
            coords[i] = (short)(255 - coords[i]);
            i += 2;
        } while (true);
    }
}
