/*
 * Builds an M3G mesh for the first-aid object from binary resources in the same layout as the bike
 * model: short positions, byte normals, short texture coordinates and int strip lengths. Each
 * texture path becomes an Appearance with nearest filtering, clamping, replace blending, a
 * specular material and back-face culling. The vertices are used unscaled, and textures are loaded
 * with Image.createImage. Any exception is printed, and the mesh fields set before it stay as they
 * were.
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

public final class FirstAidModel extends MeshModel {

	public FirstAidModel(String[] _texturePaths) {
		texturePaths = _texturePaths;

		try {
			// positions holds the per-axis extents from computeScale, not the vertex data itself.
			positions = VertexData.computeScale(
					FileLoader.loadShorts("/models/objects/first_aid/vertices.dat")
			);

			short[] vertices = FileLoader.loadShorts("/models/objects/first_aid/vertices.dat");
			VertexArray vertexPositions = new VertexArray(vertices.length / 3, 3, 2);
			vertexPositions.set(0, vertices.length / 3, vertices);

			byte[] normalValues = FileLoader.loadBytes("/models/objects/first_aid/normals.dat");
			VertexArray normals = new VertexArray(normalValues.length / 3, 3, 1);
			normals.set(0, normalValues.length / 3, normalValues);
			
			short[] texCoordValues = loadTexCoords();
			VertexArray texCoords = new VertexArray(texCoordValues.length / 2, 2, 2);
			texCoords.set(0, texCoordValues.length / 2, texCoordValues);

			vertexBuffer = new VertexBuffer();
			float r = 1.0f / 255.0f;
			// Position = 2/255 × stored + 1/255, so a stored 0 lands at about 0.004.
			vertexBuffer.setPositions(vertexPositions, 2 * r, new float[] {r, r, r});
			vertexBuffer.setNormals(normals);
			vertexBuffer.setTexCoords(0, texCoords, r, null);

			stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/objects/first_aid/strip.dat"));

			appearances = new Appearance[texturePaths.length];
			for (int i = 0; i < texturePaths.length; i++) {
				// Image.createImage throws an IOException for a missing resource, which ends the
				// loop through the catch below.
				Image img = Image.createImage(texturePaths[i]);
				Image2D texImage = new Image2D(Image2D.RGB, img); //1st 2D image
				Texture2D texture = new Texture2D(texImage);// 2D texture
				texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
				texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				texture.setBlending(Texture2D.FUNC_REPLACE);
				appearances[i] = new Appearance();
				appearances[i].setTexture(0, texture);
				Material material = new Material();// 2nd material
				material.setColor(Material.AMBIENT, 0xffffffff);
				material.setColor(Material.DIFFUSE, 0xffA4A4A4);
				// Unlike the bike, this material has a grey specular colour and shininess near 96,
				// giving small highlights.
				material.setColor(Material.SPECULAR, 0x00808080);
				material.setColor(Material.EMISSIVE, 0x00000000);
				material.setShininess(96.07843f);
				appearances[i].setMaterial(material);
	
				PolygonMode polygonMode = new PolygonMode();
	
				polygonMode.setCulling(PolygonMode.CULL_BACK);//3rd polygon mode
				appearances[i].setPolygonMode(polygonMode);
			}
		} 
		catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	
	private short[] loadTexCoords()  {
		final String path = "/models/objects/first_aid/texture.dat";
		short[] texCoordData = FileLoader.loadShorts(path);
		// flip the v coordinate of every (u, v) pair
		for (int i = 1; i < texCoordData.length; i += 2) {
			// Turns v into 255 - v: a stored 0 becomes 1.0 and a stored 255 becomes 0 after the
			// 1/255 scale.
			texCoordData[i] = (short) (0xFF - texCoordData[i]);
		}
		return texCoordData;
	}	
}
