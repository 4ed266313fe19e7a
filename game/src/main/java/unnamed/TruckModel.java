/*
 * Builds a textured truck mesh for the M3G renderer from packed resource files. Positions, normals
 * and texture coordinates become vertex arrays in one vertex buffer, drawn as implicit triangle
 * strips. One appearance is made per texture path, so the same geometry can be drawn with
 * different skins. Any loading failure is caught and printed, leaving the remaining fields
 * unassigned.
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

public final class TruckModel extends MeshModel
{
    public TruckModel(String[] texturePaths)
    {
        this.texturePaths = texturePaths;
        try {
            // The vertex file is read here for VertexData.computeScale and read again below for
            // the vertex buffer.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/player/truck/vertices.dat"));

            VertexArray varray;
            {
                short[] vertices = FileLoader.loadShorts("/models/player/truck/vertices.dat");
                // Three components per vertex, each a 2-byte short, so 300 shorts give 100
                // vertices.
                varray = new VertexArray(vertices.length / 3, 3, 2);
                varray.set(0, vertices.length / 3, vertices);
            }

            VertexArray narray;
            {
                byte[] normals = FileLoader.loadBytes("/models/player/truck/normals.dat");
                // Normals are stored as signed bytes, hence component size 1.
                narray = new VertexArray(normals.length / 3, 3, 1);
                narray.set(0, normals.length / 3, normals);
            }

            VertexArray tcarray;
            {
                short[] texCoords = loadTexCoords();
                // Two 16-bit components (u, v) per vertex.
                tcarray = new VertexArray(texCoords.length / 2, 2, 2);
                tcarray.set(0, texCoords.length / 2, texCoords);
            }

            vertexBuffer = new VertexBuffer();

            float[] bias = { 1.0f / 255, 1.0f / 255, 1.0f / 255 };
            // Each stored short is multiplied by 2/255 and then 1/255 is added, so a stored 255 ends
            // up at about 2.004 in model space.
            vertexBuffer.setPositions(varray, 2.0f / 255, bias);
            vertexBuffer.setNormals(narray);
            // Scale 1/255 maps stored coordinates 0..255 onto 0..1, so a stored 128 becomes about
            // 0.502.
            vertexBuffer.setTexCoords(0, tcarray, 1.0f / 255, null);

            // The strip file holds strip lengths; indices are implicit and count up from vertex 0.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/player/truck/strip.dat"));

            // Appearance i pairs with texturePaths[i].
            appearances = new Appearance[this.texturePaths.length];

            for (int i = 0; i < this.texturePaths.length; i++)
            {
                GameImage image = new GameImage(this.texturePaths[i]);
                // RGB format, so any alpha in the source image is dropped.
                Image2D image2D = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
                image2D.set(0, 0, image.getWidth(), image.getHeight(), GameImage.getPixels(image));

                Texture2D texture = new Texture2D(image2D);
                // Only the base level is sampled, with nearest filtering and no mipmaps.
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture.setBlending(Texture2D.FUNC_REPLACE);

                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture);

                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xFFFFFFFF);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0f);
                appearance.setMaterial(material);

                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);

                appearances[i] = appearance;
            }
        } catch (Exception ex) {
            // The exception is only printed, so the constructor still returns a partly built
            // model.
            ex.printStackTrace();
        }
    }

    private short[] loadTexCoords()
    {
        short[] texCoords = FileLoader.loadShorts("/models/player/truck/texture.dat");
        // flip the V coordinate of every (u, v) pair
        for (int i = 1; i < texCoords.length; i += 2)
        {
            // A stored v of 55 becomes 200, which the 1/255 scale turns into about 0.784.
            texCoords[i] = (short) (255 - texCoords[i]);
        }
        return texCoords;
    }
}
