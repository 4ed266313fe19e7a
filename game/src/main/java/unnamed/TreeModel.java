/*
 * Builds a textured M3G tree mesh from resource files of short positions, byte normals, short
 * texture coordinates and int strip lengths. These fill the inherited positions, vertexBuffer and
 * stripIndices. Each texture path is loaded straight into an lcdui Image and wrapped in its own
 * Appearance. All the work runs in one try block, so a failure prints its trace and leaves later
 * fields unassigned.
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

public final class TreeModel extends MeshModel {   
    public TreeModel(String texturepaths[]) {
        texturePaths = texturepaths;
        try {
            // The positions field gets its own read of the vertex file, separate from the array
            // sent to the vertex buffer.
            positions = VertexData.computeScale(loadVertices());
            short sv[] = loadVertices();
            // Three 16-bit components per vertex, so the vertex count is the length divided by 3.
            VertexArray sps = new VertexArray(sv.length / 3, 3, 2);
            sps.set(0, sv.length / 3, sv);
            byte sn[] = FileLoader.loadBytes("/models/objects/tree/normals.dat", 936);
            VertexArray sns = new VertexArray(sn.length / 3, 3, 1);
            sns.set(0, sn.length / 3, sn);
            short stc[] = loadTexCoords();
            VertexArray stca = new VertexArray(stc.length / 2, 2, 2);
            stca.set(0, stc.length / 2, stc);
            vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569f, 0.003921569f, 0.003921569f};
            // Positions become raw times 2/255 plus 1/255, so a raw 127 lands at 1.0.
            vertexBuffer.setPositions(sps, 0.007843138f, bias);
            vertexBuffer.setNormals(sns);
            vertexBuffer.setTexCoords(0, stca, 0.003921569f, null);           
            // Indices start at vertex 0, and each int from the file is one strip length over
            // consecutive vertices.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/objects/tree/strip.dat", 104));
            appearances = new Appearance[texturePaths.length];
            for (int a = 0; a < texturePaths.length; a++) {
                String txpath = texturePaths[a];
                Image image = Image.createImage(txpath);
                // The RGB format keeps no alpha channel from the image.
                Image2D image2d = new Image2D(Image2D.RGB, image);
                Texture2D tex = new Texture2D(image2d);
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                // Coordinates outside 0..1 take the edge texels instead of repeating.
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_REPLACE);
                Appearance app = new Appearance();
                app.setTexture(0, tex);
                Material mat = new Material();
                mat.setColor(Material.AMBIENT, 0xffffffff);
                mat.setColor(Material.EMISSIVE, 0);
                mat.setColor(Material.DIFFUSE, 0xffa4a4a4);
                mat.setColor(Material.SPECULAR, 0x808080);
                mat.setShininess(96.07843f);
                app.setMaterial(mat);    
                PolygonMode polygonmode = new PolygonMode();
                // Back faces are skipped, so the winding order decides the visible side.
                polygonmode.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(polygonmode);
                appearances[a] = app;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private short[] loadTexCoords() {
        short a[] = FileLoader.loadShorts("/models/objects/tree/texture.dat",624);
        //flip the v coordinate
        for (int i = 1; i < a.length; i += 2) {
            // Odd indices are the v values: a stored 40 becomes 215, or about 0.84 after the 1/255
            // scale.
            a[i] = (short) (255 - a[i]);
        }

        return a;
    }

    private static short[] loadVertices() {
        return FileLoader.loadShorts("/models/objects/tree/vertices.dat",936);
    }
   
}
