/*
 * Builds the textured, lit mesh for the signal object from raw vertex, normal, texture-coordinate
 * and strip files, filling the geometry and appearance fields declared by MeshModel. The
 * constructor scales the geometry by 0.6, lifts it by 0.10 on y and packs it into M3G vertex
 * arrays and a triangle-strip index. It then makes one Appearance per texture path, each with the
 * same material settings and back-face culling.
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

public final class SignalModel extends MeshModel {

    /**
     * texName holds image resource paths; its length sets how many appearances are built.
     */
    public SignalModel(String texName[]) {
        texturePaths = texName;
        try {
            // Vertices are read twice: the scaled copy kept in positions and the array uploaded to
            // the vertex buffer come from separate loads of the same file.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/objects/signal/vertices.dat"));
            // positions gets the same 0.6 scale as the uploaded vertices but not their y offset.
            positions = TransformUtil.scaleVector(0.6F, positions);
            short verts[] = TransformUtil.scaleShorts(FileLoader.loadShorts("/models/objects/signal/vertices.dat"), 0.6F);
            verts = TransformUtil.offsetShorts(verts, 0.0F, 0.10F, 0.0F);
            // Three 16-bit components per vertex, so the vertex count is the short count divided
            // by three.
            VertexArray vertexArray = new VertexArray(verts.length / 3, 3, 2);
            vertexArray.set(0, verts.length / 3, verts);
            byte normals[] = FileLoader.loadBytes("/models/objects/signal/normals.dat");
            // Normals are three 8-bit components each.
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            short texCoords[] = loadTexCoords();
            // Texture coordinates are pairs of 16-bit values.
            VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
            texCoordArray.set(0, texCoords.length / 2, texCoords);
            vertexBuffer = new VertexBuffer();
            float bias[] = {
                0.003921569F, 0.003921569F, 0.003921569F
            };
            // M3G applies this scale and then the same bias on every axis to the uploaded shorts
            // when rendering.
            vertexBuffer.setPositions(vertexArray, 0.007843138F, bias);
            vertexBuffer.setNormals(normalArray);
            vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569F, null);
            // Strip indices run implicitly from vertex 0; the file supplies only the length of
            // each strip.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/objects/signal/strip.dat"));
            appearances = new Appearance[texturePaths.length];
            for (int i = 0; i < texturePaths.length; i++) {
                Texture2D texture2d;
                // Reuses the texture of the first appearance of EntityManager.globeLightModel when
                // that model exists, so both meshes share one texture object.
                if (EntityManager.globeLightModel == null) {
                    Image image = Image.createImage(texturePaths[i]);
                    Image2D image2d = new Image2D(Image2D.RGB, image);
                    texture2d = new Texture2D(image2d);
                    texture2d.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                    texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                    texture2d.setBlending(Texture2D.FUNC_REPLACE);
                }
                else {
                    // In this branch every appearance gets that same texture, whatever
                    // texturePaths[i] holds.
                    texture2d = EntityManager.globeLightModel.appearances[0].getTexture(0);
                }
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2d);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonmode = new PolygonMode();
                polygonmode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonmode);
                appearances[i] = appearance;
            }
        }
        catch (Exception e) {
            // Any failure is only printed and leaves the model partly built, with the later fields
            // unset.
            e.printStackTrace();
        }
    }

    private short[] loadTexCoords() {
        // Flips the second value of each pair against 255, so 40 becomes 215 and 255 becomes 0;
        // the first values stay as read.
        short texCoords[] = FileLoader.loadShorts("/models/objects/signal/texture.dat");
        for (int i = 1; i < texCoords.length; i += 2) {
            texCoords[i] = (short) (255 - texCoords[i]);
        }
        return texCoords;
    }
}
