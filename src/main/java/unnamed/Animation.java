/*
 * Stores one animation as count indices into a sprite's frames array, played in order.
 */
package unnamed;

public final class Animation {
	
	int count;
	short[] frameIndices;

	public Animation(int frameCount){
		count=frameCount;
		this.frameIndices=new short[count];
	}
}
