/*
 * Builds an M3G mesh for the player's bike from binary resources: positions, normals, texture
 * coordinates and triangle-strip lengths go into a VertexBuffer and a TriangleStripArray. Each
 * texture path gets its own Appearance with the same material and back-face culling. The vertex
 * file is read twice, once for the per-axis extents in positions and once for the vertex array,
 * and both copies are scaled by 0.75. An exception during loading is printed, and whatever fields
 * were already set stay in place.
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

public final class BikeModel extends MeshModel {

	public BikeModel(String[] _texturePaths) {
			    texturePaths = _texturePaths;
				try
				{
					positions = VertexData.computeScale(
							FileLoader.loadShorts("/models/player/bike/vertices.dat")

					);
	
					positions = TransformUtil.scaleVector(0.75F, positions);

					
					short[] vertices = FileLoader.loadShorts("/models/player/bike/vertices.dat");
					vertices = TransformUtil.scaleShorts(vertices, 0.75F);
					// Three 16-bit components per vertex, so the vertex count is length / 3.
					VertexArray vertexPositions = new VertexArray(vertices.length / 3, 3, 2);
					vertexPositions.set(0, vertices.length / 3, vertices);
				
					byte[] normalValues = FileLoader.loadBytes("/models/player/bike/normals.dat");
					VertexArray normals = new VertexArray(normalValues.length / 3, 3, 1);
					normals.set(0, normalValues.length / 3, normalValues);
					short[] texCoordValues = loadTexCoords();
					VertexArray texCoords = new VertexArray(texCoordValues.length / 2, 2, 2);
					texCoords.set(0, texCoordValues.length / 2, texCoordValues);
				
					vertexBuffer = new VertexBuffer();
					float r = 1.0f / 255.0f;
					// Position = 2/255 × stored + 1/255 on each axis, so a stored 255 becomes
					// about 2.004; texture coordinates use scale 1/255, so a stored 255 becomes
					// 1.0.
					vertexBuffer.setPositions(vertexPositions, 2 * r, new float[] {r, r, r});
					vertexBuffer.setNormals(normals);
					vertexBuffer.setTexCoords(0, texCoords, r, null);
		
					// The loaded ints are strip lengths, and indices run on implicitly from 0.
					stripIndices = new TriangleStripArray(0, FileLoader.loadInts("/models/player/bike/strip.dat"));
				
					appearances = new Appearance[texturePaths.length];
					for (int i = 0; i < texturePaths.length; i++) {
						GameImage img = new GameImage(texturePaths[i]);
						// The Image2D is RGB, without alpha, and has the same size as the loaded
						// GameImage.
						Image2D texImage = new Image2D(Image2D.RGB, img.getWidth(), img.getHeight());
						
						texImage.set(0,0,img.getWidth(),img.getHeight(), GameImage.getPixels(img));   

						Texture2D texture = new Texture2D(texImage);// 2D texture
						texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
						texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
						// FUNC_REPLACE lets the texture colour replace the lit colour, so the
						// material below shapes lighting only where the texture does not override
						// it.
						texture.setBlending(Texture2D.FUNC_REPLACE);
						appearances[i] = new Appearance();
						appearances[i].setTexture(0, texture);
						Material material = new Material();// 2nd material
						material.setColor(Material.AMBIENT, 0xffffffff);
						material.setColor(Material.DIFFUSE, 0xffA4A4A4);
						material.setColor(Material.SPECULAR, 0x00000000);
						material.setColor(Material.EMISSIVE, 0x00000000);
						material.setShininess(1.00f);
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
		final String path = "/models/player/bike/texture.dat";
		short[] texCoordData = FileLoader.loadShorts(path);
		// flip the v coordinate of every (u, v) pair
		for (int i = 1; i < texCoordData.length; i += 2) {
			// A stored v of 0 becomes 255, which is 1.0 after the 1/255 texture scale.
			texCoordData[i] = (short) (0xFF - texCoordData[i]);
		}
		return texCoordData;
	}	
}
