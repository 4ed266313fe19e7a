/*
 * Builds the M3G geometry for a car mesh from position, normal, texture-coordinate and
 * strip-length data files, plus one textured, lit, back-face-culled Appearance per texture path.
 * The constructor fills the inherited texturePaths, positions, vertexBuffer, stripIndices and
 * appearances fields in that order, and TrafficCar pairs vertexBuffer and stripIndices with one
 * chosen appearance. Any exception is printed and swallowed, so a failed load leaves a partly
 * filled model.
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

public final class CarModel extends MeshModel {
	private short[] loadTexCoords() {
		short[] values = FileLoader.loadShorts("/models/car/texture.dat", 798);
		
        // Starting at index 1 changes only the second value of each pair, mirroring it within
        // 0..255: 40 becomes 215 and 0 becomes 255.
        for (int i = 1; i < values.length; i += 2) {
            values[i] = (short) (255 - values[i]);
        }
        
        return values;
	}

	private static short[] loadVertices() {
		return FileLoader.loadShorts("/models/car/vertices.dat", 1197);
	}

	public CarModel(String[] texturesPath) {
		try {
			texturePaths = texturesPath;

			// positions
			positions = VertexData.computeScale(loadVertices());
			positions = TransformUtil.scaleVector(0.65F, positions);
			
			// vertices
			short[] loadVertices = loadVertices();
			short[] scaleShorts = TransformUtil.scaleShorts(loadVertices, 0.65F);
            // Three components of size 2 means 16-bit x, y, z per vertex; if the file yields the
            // 1197 shorts requested, that is 399 vertices, matching the 798 / 2 texture pairs.
            VertexArray vertices = new VertexArray(scaleShorts.length / 3, 3, 2);
            vertices.set(0, scaleShorts.length / 3, scaleShorts);

			// normals
            byte[] normals = FileLoader.loadBytes("/models/car/normals.dat", 1197);
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);

			// texture
			short[] texCoords = loadTexCoords();
			VertexArray textureArray = new VertexArray(texCoords.length / 2, 2, 2);
			textureArray.set(0, texCoords.length / 2, texCoords);

			// buffers
			this.vertexBuffer = new VertexBuffer();
			float[] bias = { 1.0F / 255, 1.0F / 255, 1.0F / 255 };
			// M3G computes each coordinate as scale * value + bias, so a stored 127 becomes (254 +
			// 1) / 255 = 1.0 and -128 becomes -1.0.
			this.vertexBuffer.setPositions(vertices, 2.0F / 255, bias);
			this.vertexBuffer.setNormals(normalArray);
			// With scale 1/255 and no bias, a stored 255 maps to 1.0.
			this.vertexBuffer.setTexCoords(0, textureArray, 1.0F / 255, null);

            // strip array
            int[] stripIndices = FileLoader.loadInts("/models/car/strip.dat", 133);
            // The ints are strip lengths, with vertices used in order from index 0, so their sum
            // must not exceed the vertex count.
            this.stripIndices = new TriangleStripArray(0, stripIndices);
			
			appearances = new Appearance[texturePaths.length];
			
			for (int i = 0; i < texturePaths.length; i++) {
                GameImage gameImage = new GameImage(texturePaths[i]);
                // Built with the (format, width, height) constructor, this Image2D is mutable,
                // which lets TrafficCar overwrite small pixel patches later; Texture2D also throws
                // unless both sizes are powers of two.
                Image2D image = new Image2D(Image2D.RGB, gameImage.getWidth(), gameImage.getHeight());
                image.set(0, 0, gameImage.getWidth(), gameImage.getHeight(), GameImage.getPixels(gameImage));
                
                Texture2D texture = new Texture2D(image);
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture.setBlending(Texture2D.FUNC_REPLACE);
                
                appearances[i] = new Appearance();
                appearances[i].setTexture(0, texture);
					
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0F);
                appearances[i].setMaterial(material);
					
                PolygonMode pm = new PolygonMode();
                pm.setCulling(PolygonMode.CULL_BACK);
                appearances[i].setPolygonMode(pm);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
