/*
 * Builds a textured, lit M3G mesh for the truck at 0.65 of its stored size. Vertices from
 * loadVertices, normals, strip lengths and v-flipped coordinates from loadTextureCoords are read
 * through FileLoader calls that also pass a fixed number. One VertexBuffer and strip array are
 * shared by an Appearance per texture path, with textures built from GameImage pixel data rather
 * than from lcdui images.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.FileLoader;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class TruckModel2
extends MeshModel {
    public TruckModel2(String[] paths) {
        texturePaths = paths;
        try {
            positions = VertexData.computeScale(TruckModel2.loadVertices());
            // positions takes the same 0.65 factor as the geometry so the two stay consistent.
            positions = TransformUtil.scaleVector(0.65f, positions);
            // loadVertices reads the file again; scaleShorts truncates, so a stored 101 becomes
            // 65.
            short[] vertices = TransformUtil.scaleShorts(TruckModel2.loadVertices(), 0.65f);
            VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
            vertexArray.set(0, vertices.length / 3, vertices);
            byte[] normals = FileLoader.loadBytes("/models/truck/normals.dat", 2772);
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            short[] texCoords = this.loadTextureCoords();
            VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
            texCoordArray.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            float[] bias = { 1.0f / 255.0f, 1.0f / 255.0f, 1.0f / 255.0f };
            // Example: a stored 255 becomes about 2.0 after the scale, plus 1/255 from the bias.
            vertexBuffer.setPositions(vertexArray, 0.007843138f, bias);
            vertexBuffer.setNormals(normalArray);
            vertexBuffer.setTexCoords(0, texCoordArray, 1.0f / 255.0f, null);
            int[] stripLengths = FileLoader.loadInts("/models/truck/strip.dat", 308);
            // Implicit indices from vertex 0, and each loaded entry is the length of one
            // consecutive strip.
            stripIndices = new TriangleStripArray(0, stripLengths);
            appearances = new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; ++i) {
                GameImage textureImage = new GameImage(texturePaths[i]);
                // The Image2D is sized from the GameImage and then filled through set, so the
                // pixel data must cover the full width and height.
                Image2D image2D = new Image2D(Image2D.RGB, textureImage.getWidth(), textureImage.getHeight());
                image2D.set(0, 0, textureImage.getWidth(), textureImage.getHeight(), GameImage.getPixels(textureImage));
                Texture2D texture2D = new Texture2D(image2D);
                texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture2D.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2D);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                // Only diffuse, specular and shininess differ from the globe light and magnet
                // materials.
                material.setColor(Material.DIFFUSE, 0xff7b7b7b);
                material.setColor(Material.SPECULAR, 0xe6e6e6);
                material.setShininess(1.0f);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                appearances[i] = appearance;
            }
            return;
        }
        catch (Exception e) {
            // A failure stops construction at that step, so fields assigned later are not set
            // here.
            e.printStackTrace();
            return;
        }
    }

    private short[] loadTextureCoords() {
        short[] coords = FileLoader.loadShorts("/models/truck/texture.dat", 1848);
        // Index 1 with a step of 2 touches only the v of each pair; a stored 40 becomes 215.
        int i = 1;
        do {
            if (i >= coords.length) return coords;
            // flip the v coordinate of each (u, v) pair
            coords[i] = (short)(255 - coords[i]);
            i += 2;
        } while (true);
    }

    private static short[] loadVertices() {
        return FileLoader.loadShorts("/models/truck/vertices.dat", 2772);
    }
}
