/*
 * Builds the player car's textured mesh from binary resources: positions, normals, texture
 * coordinates and triangle-strip indices, plus one Appearance per texture path. The vertex file is
 * read twice. One copy becomes the positions field through VertexData.computeScale and a uniform
 * 0.75 scale. The other is scaled per axis and uploaded for rendering. Any exception is printed,
 * and construction continues with whatever fields were set before it.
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

final public class PlayerCarModel extends MeshModel {

    public PlayerCarModel(String[] texturePaths) {
        this.texturePaths = texturePaths;
        try {
            // This copy feeds the positions field only; the buffer built below uses its own,
            // differently scaled copy.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/player/car/vertices.dat"));

            positions = TransformUtil.scaleVector(0.75f, positions);

            // The rendering copy is scaled 0.8, 0.8 and 0.75 across its three components.
            short[] vertexData = TransformUtil.scaleShortsPerAxis(FileLoader.loadShorts("/models/player/car/vertices.dat"), 0.8f, 0.8f, 0.75f);
            // Three 16-bit components per vertex, so for example 300 shorts make 100 vertices.
            VertexArray positionArray = new VertexArray(vertexData.length / 3, 3, 2);
            positionArray.set(0, vertexData.length / 3, vertexData);

            byte[] normalData = FileLoader.loadBytes("/models/player/car/normals.dat");
            // Normals are stored as bytes, one byte per component.
            VertexArray normalsArray = new VertexArray(normalData.length / 3, 3, 1);
            normalsArray.set(0, normalData.length / 3, normalData);

            short[] textureData = loadTextureData();
            VertexArray uvArray = new VertexArray(textureData.length / 2, 2, 2);
            uvArray.set(0, textureData.length / 2, textureData);

            vertexBuffer = new VertexBuffer();
            // Each stored value v becomes v·2/255 + 1/255, so 255 maps to about 2.004.
            vertexBuffer.setPositions(positionArray, (1.0f / 255.0f) * 2, new float[]{(1.0f / 255.0f), (1.0f / 255.0f), (1.0f / 255.0f)});
            vertexBuffer.setNormals(normalsArray);
            // Scale 1/255 maps stored UVs in 0..255 onto 0..1.
            vertexBuffer.setTexCoords(0, uvArray, (1.0f / 255.0f), null);

            stripIndices = new TriangleStripArray(0,	FileLoader.loadInts("/models/player/car/strip.dat"));

            appearances = new Appearance[this.texturePaths.length];
            for(int i=0;i<this.texturePaths.length;++i){

                GameImage image =new GameImage(this.texturePaths[i]);

                Image2D tex=new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());

                tex.set(0, 0, image.getWidth(), image.getHeight(), GameImage.getPixels ( image ) );

                Texture2D texture= new Texture2D(tex);
                // Nearest sampling with no mipmapping.
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // Replace mode puts the texel color in place of the incoming lit fragment color.
                texture.setBlending(Texture2D.FUNC_REPLACE);

                Appearance a= new Appearance();
                a.setTexture(0, texture);

                Material mat = new Material();
                mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
                mat.setColor(Material.EMISSIVE, 0x00000000);
                mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
                mat.setColor(Material.SPECULAR,0x00000000);
                mat.setShininess(1.0f);

                a.setMaterial(mat);

                PolygonMode pm = new PolygonMode();
                pm.setCulling(PolygonMode.CULL_BACK);

                a.setPolygonMode(pm);
                appearances[i]=a;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UVs are stored as (u, v) pairs, so the odd indexes are V; each V is mirrored as 255 − v, so
     * 40 becomes 215.
     */
    private short[] loadTextureData()
    {
        short[] textureData = FileLoader.loadShorts("/models/player/car/texture.dat");
        for (int i = 1; i < textureData.length; i += 2)
            textureData[i] = (short) (255 - textureData[i]);
        return textureData;
    }
}
