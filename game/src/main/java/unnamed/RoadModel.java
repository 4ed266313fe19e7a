/*
 * Builds the road's textured mesh from binary resources: positions, normals, texture coordinates
 * and triangle-strip indices, plus one Appearance per texture path. Unlike the car model, the
 * vertex data is uploaded without any extra scaling. The texture repeats along its second axis and
 * is clamped on the first. The material sets a grey specular color with a high shininess. Any
 * exception is printed, and construction continues with whatever was already assigned.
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

public final class RoadModel extends MeshModel {

    public RoadModel(String[] texturePaths) {
        this.texturePaths = texturePaths;
        try {
            // The positions field comes from computeScale on the raw vertices, with no further
            // scaling.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/road/vertices.dat"));
            //Loads all the vertices
            short[] vertexData = FileLoader.loadShorts("/models/road/vertices.dat");
            // Three shorts per vertex; the vertex count is the array length divided by 3.
            VertexArray positionArray = new VertexArray(vertexData.length / 3, 3, 2);
            positionArray.set(0, vertexData.length / 3, vertexData);
            //Loads normals
            byte[] normalData = FileLoader.loadBytes("/models/road/normals.dat");
            // One byte per normal component, three per vertex.
            VertexArray normalsArray = new VertexArray(normalData.length / 3, 3, 1);
            normalsArray.set(0, normalData.length / 3, normalData);
            //Loads UV data
            short[] textureData = loadTextureData();
            VertexArray uvArray = new VertexArray(textureData.length / 2, 2, 2);
            uvArray.set(0, textureData.length / 2, textureData);
            //Sets up the vertex buffer
            vertexBuffer = new VertexBuffer();
            // Same mapping as the car: each stored value v becomes v·2/255 + 1/255.
            vertexBuffer.setPositions(positionArray, (2.0f / 255.0f), new float[]{(1.0f / 255.0f), (1.0f / 255.0f), (1.0f / 255.0f)});
            vertexBuffer.setNormals(normalsArray);
            // Stored UVs in 0..255 map onto 0..1.
            vertexBuffer.setTexCoords(0, uvArray, (1.0f / 255.0f), null);
            //Loads the strip index
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/road/strip.dat"));
            //'Converts' the textures used by the model from their game file equivalent to actual displayable data
            appearances = new Appearance[this.texturePaths.length];
            // One Appearance per texture path, each built the same way and stored at the same
            // index.
            for (int i = 0; i < this.texturePaths.length; ++i) {
                //Converts each of the chunks and creates seperate appearances
                GameImage image = new GameImage(this.texturePaths[i]);
                Image2D tex = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
                tex.set(0, 0, image.getWidth(), image.getHeight(), GameImage.getPixels(image));
                Texture2D texture = new Texture2D(tex);
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                // Clamped across the first texture axis and repeated along the second, so
                // coordinates past 1 on that axis tile the image.
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_REPEAT);
                // The texel color replaces the lit fragment color.
                texture.setBlending(Texture2D.FUNC_REPLACE);
                Appearance a = new Appearance();
                a.setTexture(0, texture);
                Material mat = new Material();
                mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
                mat.setColor(Material.EMISSIVE, 0x00000000);
                mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                // A grey specular color with shininess near 96 gives a tight highlight, where the
                // car model uses none.
                mat.setColor(Material.SPECULAR, 0x00808080);
                mat.setShininess(96.07843f);
                a.setMaterial(mat);
                PolygonMode pm = new PolygonMode();
                pm.setCulling(PolygonMode.CULL_BACK);
                a.setPolygonMode(pm);
                appearances[i] = a;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private short[] loadTextureData() {
        //Loads the UV data and flips the V coordinate
        short[] textureData = (FileLoader.loadShorts("/models/road/texture.dat"));
        // Odd indexes hold V in each (u, v) pair; mirroring by 255 − v turns 0 into 255.
        for (int i = 1; i < textureData.length; i += 2)
            textureData[i] = (short) (255 - textureData[i]);
        return textureData;
    }
}
