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

/**
 * Signal mesh whose positions are scaled to 0.6 and shifted 0.10 up the y axis before upload.
 */
public final class SignalModel extends MeshModel {

    public SignalModel(String texName[]) {
        texturePaths = texName;
        try {
            // Vertices are read twice: the scaled copy kept in positions and the array uploaded to
            // the vertex buffer come from separate loads of the same file.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/objects/signal/vertices.dat"));
            positions = TransformUtil.scaleVector(0.6F, positions);
            short verts[] = TransformUtil.scaleShorts(FileLoader.loadShorts("/models/objects/signal/vertices.dat"), 0.6F);
            verts = TransformUtil.offsetShortsColor(verts, 0.0F, 0.10F, 0.0F);
            // Three shorts per vertex, so a file length that is not a multiple of 3 drops the
            // trailing values.
            VertexArray vertexarray = new VertexArray(verts.length / 3, 3, 2);
            vertexarray.set(0, verts.length / 3, verts);
            byte abyte0[] = FileLoader.loadBytes("/models/objects/signal/normals.dat");
            VertexArray vertexarray1 = new VertexArray(abyte0.length / 3, 3, 1);
            vertexarray1.set(0, abyte0.length / 3, abyte0);
            short shortArray[] = loadTexCoords();
            VertexArray vertexarray2 = new VertexArray(shortArray.length / 2, 2, 2);
            vertexarray2.set(0, shortArray.length / 2, shortArray);
            vertexBuffer = new VertexBuffer();
            float values[] = {
                0.003921569F, 0.003921569F, 0.003921569F
            };
            // Position scale 2/255 with a bias of 1/255 on each axis; short components are mapped
            // through these before drawing.
            vertexBuffer.setPositions(vertexarray, 0.007843138F, values);
            vertexBuffer.setNormals(vertexarray1);
            // Texture coordinates are scaled by 1/255, so stored values 0..255 span the texture
            // once.
            vertexBuffer.setTexCoords(0, vertexarray2, 0.003921569F, null);
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/objects/signal/strip.dat"));
            appearances = new Appearance[texturePaths.length];
            for (int j1 = 0; j1 < texturePaths.length; j1++) {
                Texture2D texture2d;
                // Reuses the texture of the first appearance of EntityManager.lightsModel when
                // that model exists, so both meshes share one texture object.
                if (EntityManager.lightsModel == null) {
                    Image image = Image.createImage(texturePaths[j1]);
                    Image2D image2d = new Image2D(99, image);
                    texture2d = new Texture2D(image2d);
                    texture2d.setFiltering(208, 210);
                    texture2d.setWrapping(240, 240);
                    texture2d.setBlending(228);
                }
                else {
                    texture2d = EntityManager.lightsModel.appearances[0].getTexture(0);
                }
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2d);
                Material material = new Material();
                material.setColor(1024, 0xffffffff);
                material.setColor(4096, 0);
                material.setColor(2048, 0xffa4a4a4);
                material.setColor(8192, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonmode = new PolygonMode();
                polygonmode.setCulling(160);
                appearance.setPolygonMode(polygonmode);
                appearances[j1] = appearance;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the second coordinate of each pair as 255 - v, so 0 becomes 255 and 255 becomes 0.
     */
    private short[] loadTexCoords() {
        short shortArray[] = FileLoader.loadShorts("/models/objects/signal/texture.dat");
        for (int i = 1; i < shortArray.length; i += 2) {
            shortArray[i] = (short) (255 - shortArray[i]);
        }
        return shortArray;
    }
}
