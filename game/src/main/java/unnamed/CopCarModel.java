/*
 * Builds a textured M3G car mesh from resource files. Short positions, byte normals, short texture
 * coordinates and int strip lengths fill the inherited vertexBuffer and stripIndices, and each
 * texture path gets its own Appearance at the same index in appearances. All the work runs in one
 * try block, so a failure prints its stack trace and leaves every field after the failing step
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

public final class CopCarModel extends MeshModel {
    /**
     * Creates cop car model
     * @param texturepaths texture image paths, one appearance per path
     */
    public CopCarModel(String texturepaths[]) {
        texturePaths = texturepaths;
        try {
            // The positions field gets its own read of the vertex file, separate from the array
            // below that goes into the vertex buffer.
            positions = VertexData.computeScale(FileLoader.loadShorts("/models/cop_car/vertices.dat"));
            short sv[] = FileLoader.loadShorts("/models/cop_car/vertices.dat");
            // Each vertex has three 16-bit components, so the vertex count is the length divided
            // by 3.
            VertexArray sps = new VertexArray(sv.length / 3, 3, 2);
            sps.set(0, sv.length / 3, sv);
            byte sn[] = FileLoader.loadBytes("/models/cop_car/normals.dat");
            VertexArray sns = new VertexArray(sn.length / 3, 3, 1);
            sns.set(0, sn.length / 3, sn);
            short stc[] = loadTexCoords();
            VertexArray stca = new VertexArray(stc.length / 2, 2, 2);
            stca.set(0, stc.length / 2, stc);
            vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569f, 0.003921569f, 0.003921569f};
            // M3G computes raw times scale plus bias, so with scale 2/255 and bias 1/255 a raw 127
            // becomes 255/255 = 1.0.
            vertexBuffer.setPositions(sps, 0.007843138f, bias);
            vertexBuffer.setNormals(sns);
            // With scale 1/255 and no bias, raw coordinates 0..255 map onto 0.0..1.0.
            vertexBuffer.setTexCoords(0, stca, 0.003921569f, null);            
            // Indices are implicit from vertex 0, and each int from the file is the length of a
            // strip of consecutive vertices.
            stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/cop_car/strip.dat"));
            appearances = new Appearance[texturePaths.length];
            for (int a = 0; a < texturePaths.length; a++) {
                String s = texturePaths[a];
                GameImage gameImage = new GameImage(s);
                Image2D image2d = new Image2D(Image2D.RGB, gameImage.getWidth(), gameImage.getHeight());
                image2d.set(0, 0, gameImage.getWidth(), gameImage.getHeight(), GameImage.getPixels(gameImage));                
                Texture2D tex = new Texture2D(image2d);
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                // Coordinates outside 0..1 take the edge texels instead of tiling.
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
                // Back faces are skipped, so the winding order in the strip file decides which
                // side of a triangle is visible.
                polygonmode.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(polygonmode);
                appearances[a] = app;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private short[] loadTexCoords() {
        short a[] = FileLoader.loadShorts("/models/cop_car/texture.dat");
        //flip the v coordinate
        for (int i = 1; i < a.length; i += 2) {
            // Only odd indices, the v of each u,v pair, change: a stored 40 becomes 215, which the
            // 1/255 scale turns into about 0.84.
            a[i] = (short) (255 - a[i]);
        }
        return a;
    }
}
