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
            positions = TransformUtil.scaleVector(0.65f, positions);
            short[] vertices = TransformUtil.scaleShorts(TruckModel2.loadVertices(), 0.65f);
            VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
            vertexArray.set(0, vertices.length / 3, vertices);
            String normalsPath = "/models/truck/normals.dat";
            int normalsCount = 2772;
            byte[] normals = FileLoader.loadBytes(normalsPath, normalsCount);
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
            String stripPath = "/models/truck/strip.dat";
            int stripCount = 308;
            int[] stripLengths = FileLoader.loadInts(stripPath, stripCount);
            int firstIndex = 0;
            stripIndices = new TriangleStripArray(firstIndex, stripLengths);
            appearances = new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; ++i) {
                Texture2D texture2D;
                Image2D image2D;
                String texturePath = texturePaths[i];
                GameImage textureImage = new GameImage(texturePath);
                int format = 99;
                int width = textureImage.getWidth();
                int height = textureImage.getHeight();
                image2D = new Image2D(format, width, height);
                int offsetX = 0;
                int offsetY = 0;
                int regionWidth = textureImage.getWidth();
                int regionHeight = textureImage.getHeight();
                byte[] pixels = GameImage.getPixels(textureImage);
                image2D.set(offsetX, offsetY, regionWidth, regionHeight, pixels);
                texture2D = new Texture2D(image2D);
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
                int diffuseColor = -8684677;
                material.setColor(diffuse, diffuseColor);
                int specular = 8192;
                int specularColor = 15132390;
                material.setColor(specular, specularColor);
                material.setShininess(1.0f);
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
        String path = "/models/truck/texture.dat";
        int count = 1848;
        short[] coords = FileLoader.loadShorts(path, count);
        int i = 1;
        do {
            int length = coords.length;
            if (i >= length) return coords;
            // flip the v coordinate of each (u, v) pair
            coords[i] = (short)(255 - coords[i]);
            i += 2;
        } while (true);
    }

    private static short[] loadVertices() {
        String path = "/models/truck/vertices.dat";
        int count = 2772;
        return FileLoader.loadShorts(path, count);
    }
}
