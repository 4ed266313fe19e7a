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
        texturePaths = paths;
        try {
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/objects/coin/vertices.dat"));
            short[] vertices = FileLoader.loadShorts("/models/objects/coin/vertices.dat");
            VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
            vertexArray.set(0, vertices.length / 3, vertices);
            byte[] normals = FileLoader.loadBytes("/models/objects/coin/normals.dat");
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            short[] texCoords = this.loadTextureCoords();
            VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
            texCoordArray.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            float[] bias = new float[3];
            bias[0] = 1.0f / 255.0f;
            bias[1] = 1.0f / 255.0f;
            bias[2] = 1.0f / 255.0f;
            vertexBuffer.setPositions(vertexArray, 0.007843138f, bias);
            vertexBuffer.setNormals(normalArray);
            VertexBuffer buffer = this.vertexBuffer;
            float texScale = 1.0f / 255.0f;
            float[] texBias = null;
            buffer.setTexCoords(0, texCoordArray, texScale, texBias);
            int[] stripLengths = FileLoader.loadInts("/models/objects/coin/strip.dat");
            int firstIndex = 0;
            stripIndices = new TriangleStripArray(firstIndex, stripLengths);
            appearances = new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; ++i) {
                String texturePath = texturePaths[i];
                Image image = Image.createImage(texturePath);
                int format = 99;
                Image2D image2D = new Image2D(format, image);
                Texture2D texture2D = new Texture2D(image2D);
                int levelFilter = 208;
                int imageFilter = 210;
                texture2D.setFiltering(levelFilter, imageFilter);
                int wrapS = 240;
                int wrapT = 240;
                texture2D.setWrapping(wrapS, wrapT);
                int blendMode = 228;
                texture2D.setBlending(blendMode);
                Appearance appearance = new Appearance();
                int textureUnit = 0;
                appearance.setTexture(textureUnit, texture2D);
                Material material = new Material();
                int ambient = 1024;
                int ambientColor = -1;
                material.setColor(ambient, ambientColor);
                int emissive = 4096;
                int emissiveColor = 0;
                material.setColor(emissive, emissiveColor);
                int diffuse = 2048;
                int diffuseColor = -5987164;
                material.setColor(diffuse, diffuseColor);
                int specular = 8192;
                int specularColor = 8421504;
                material.setColor(specular, specularColor);
                material.setShininess(96.07843f);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                int cullMode = 160;
                polygonMode.setCulling(cullMode);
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

    private short[] loadTextureCoords() {
        String path = "/models/objects/coin/texture.dat";
        short[] coords = FileLoader.loadShorts(path);
        int i = 1;
        do {
            int length = coords.length;
            if (i >= length) return coords;
            // flip the v coordinate of each (u, v) pair
            coords[i] = (short)(255 - coords[i]);
            i += 2;
        } while (true);
    }
}
