/*
 * Holds a text item with x, y, end y and kind, and provides computeScale, which measures the range
 * of each axis in a packed x,y,z short array.
 */
package unnamed;

public class VertexData {

	int x;
	int y;
	int endY;
	int kind;
	String text;

	VertexData(String _text, int _x, int _y, int _endY, int _kind) {
		this.x = _x;
		this.y = _y;
		this.endY = _endY;
		this.text = _text;
		this.kind = _kind;
	}

    public VertexData() { }

	// extent of each axis of the packed x,y,z coordinates over 128, with x and y narrowed afterwards
    public static float[] computeScale(short [] vertices)
	{
	   float[] scale=new float[3];
	   {
		// Each axis starts at its first vertex and steps by 3. An empty array throws
		// ArrayIndexOutOfBoundsException, and a single vertex gives 0.
		short max=vertices[0];
		for (int i=3;i<vertices.length;i=i+3)
		{
			if (vertices[i]>max)
				max=vertices[i];
		}
		short min=vertices[0];
		for (int i=3;i<vertices.length;i=i+3)
		{
			if (vertices[i]<min)
				min=vertices[i];
		}
		scale[0]=(max-min)/128.0f;
	   }
	   {
		short max=vertices[1];
		for (int i=4;i<vertices.length;i=i+3)
		{
			if (vertices[i]>max)
				max=vertices[i];
		}
		short min=vertices[1];
		for (int i=4;i<vertices.length;i=i+3)
		{
			if (vertices[i]<min)
				min=vertices[i];
		}
		scale[1]=(max-min)/128.0f;
	   }
	  

	   {
		short max=vertices[2];
		for (int i=5;i<vertices.length;i=i+3)
		{
			if (vertices[i]>max)
				max=vertices[i];
		}
		short min=vertices[2];
		for (int i=5;i<vertices.length;i=i+3)
		{
			if (vertices[i]<min)
				min=vertices[i];
		}
		scale[2]=(max-min)/128.0f;
	   }

	   // Example: x values from -64 to 192 give 256/128 = 2.0, which becomes 1.7 after the 0.85
	   // factor; z keeps its value.
	   scale[0] *= 0.85f;
	   scale[1] *= 0.8;
	   scale[2] *= 1f;


	   return scale;


	}
}
