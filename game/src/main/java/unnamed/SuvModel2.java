/*
 * Builds the M3G vertex buffer, triangle strips and per-texture Appearances for an SUV mesh from
 * three data files and the given texture paths. Positions and vertices both get a 0.65 factor,
 * texture V values are mirrored on load, and each Appearance holds a nearest-filtered clamped
 * texture, a fixed material and back-face culling. Exceptions are printed and swallowed, leaving
 * later fields unset.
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

public final class SuvModel2 extends MeshModel {
	private short[] loadTexCoords() {
		short[] values = FileLoader.loadShorts("/models/suv2/texture.dat", 912);
		
		// Only odd indices change, the second value of each pair: 0 becomes 255 and 100 becomes
		// 155.
		for (int i = 1; i < values.length; i += 2) {
			values[i] = (short) (255 - values[i]);
		}

		return values;
	}

	private static short[] loadVertices() {
		return FileLoader.loadShorts("/models/suv2/vertices.dat", 1368);
	}

	public SuvModel2(String[] texturesPath) {
		try {

			texturePaths = texturesPath;

			// positions
			positions = VertexData.computeScale(loadVertices());
			// positions[2] is read by EntityManager's lane checks as this model's length along Z.
			positions = TransformUtil.scaleVector(0.65F, positions);
			
			// vertices
			short[] loadVertices = loadVertices();
			short[] scaleShorts = TransformUtil.scaleShorts(loadVertices, 0.65F);
			// With 16-bit components, the 1368 shorts requested give 456 vertices, the same count
			// as the 912 / 2 texture pairs.
			VertexArray vertices = new VertexArray(scaleShorts.length / 3, 3, 2);
			vertices.set(0, scaleShorts.length / 3, scaleShorts);

			// normals
			byte[] normals = FileLoader.loadBytes("/models/suv2/normals.dat", 1368);
			// Normals use 8-bit components, three per vertex.
			VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
			normalArray.set(0, normals.length / 3, normals);

			// texture
			short[] texCoords = loadTexCoords();
			VertexArray textureArray = new VertexArray(texCoords.length / 2, 2, 2);
			textureArray.set(0, texCoords.length / 2, texCoords);

			// buffers
			vertexBuffer = new VertexBuffer();
			float[] bias = { 1.0F / 255, 1.0F / 255, 1.0F / 255 };
			// Each stored coordinate v becomes (2v + 1) / 255, so 127 maps to 1.0 and -128 to
			// -1.0.
			vertexBuffer.setPositions(vertices, 2.0F / 255, bias);
			vertexBuffer.setNormals(normalArray);
			vertexBuffer.setTexCoords(0, textureArray, 1.0F / 255, null);

			// strip array
			int[] stripIndices = FileLoader.loadInts("/models/suv2/strip.dat", 152);
			// The 152 values are strip lengths over vertices taken in order from index 0; their
			// sum must stay within the vertex count.
			this.stripIndices = new TriangleStripArray(0, stripIndices);

			appearances = new Appearance[texturePaths.length];
			
			for (int i = 0; i < texturePaths.length; i++) {
				GameImage gameImage = new GameImage(texturePaths[i]);
				// The mutable Image2D lets TrafficCar patch indicator pixels into it later, and
				// its sides must be powers of two for Texture2D.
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
                // Only front-facing triangles are drawn, so the winding in the strip data decides
                // which side shows.
                pm.setCulling(PolygonMode.CULL_BACK);
                appearances[i].setPolygonMode(pm);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
