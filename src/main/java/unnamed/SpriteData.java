/*
 * Parses the binary sprite description in big-endian order into three parts: cell rectangles
 * grouped by layer, frames built from those cells, and animations listing frame indices. Sections
 * follow strictly in sequence. A short or malformed input stops at the failing read: the exception
 * is printed, fields filled so far remain, and later ones stay null or 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteData {
	int layerCount;      // number of cell layers
	short[] layerSizes;      // number of cells per layer
	Region[][] cells;              // cell regions in the image
	int frameCount;          // number of animation frames
	Frame[] frames;        // animation frames
	int animCount;       // number of animation sequences
	Animation[] animations;  // animation sequences
	
	int flagC, flagD;
	
	public SpriteData() {
		
    }
	
	public SpriteData(byte[] spriteBytes) {
		try {

			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(spriteBytes);
			DataInputStream dis = new DataInputStream(byteInputStream);

            // Layer section: a signed byte layer count, then for each layer a short cell count,
            // followed by each cell as short left, short top, byte width and byte height.
            layerCount = dis.readByte();
            layerSizes = new short[layerCount];
            cells = new Region[layerCount][];
            for (int layer = 0; layer < layerCount; layer++) {

                layerSizes[layer] = dis.readShort();
                cells[layer] = new Region[layerSizes[layer]];
                for (int index = 0; index < layerSizes[layer]; index++) {

                    cells[layer][index] = new Region();
                    cells[layer][index].left = dis.readShort();
                    cells[layer][index].top = dis.readShort();
                    // readByte is signed, so a stored width or height above 127 becomes negative;
                    // for example, 0xC8 reads as -56.
                    cells[layer][index].width = dis.readByte();
                    cells[layer][index].height = dis.readByte();
                }
            }
            // Frame section: a short frame count, then for each frame a byte part count, five
            // values per part, a boolean with four optional shorts for altBounds, and four shorts
            // for bounds.
            frameCount = dis.readShort();
            frames = new Frame[frameCount];
            for (int index = 0; index < frameCount; index++) {
            	
                byte partCount = dis.readByte();
                Frame newFrame = frames[index] = new Frame(partCount);
                for (int inner = 0; inner < newFrame.partCount; inner++) {

                    newFrame.sheetRows[inner] = dis.readByte();
                    newFrame.sheetCols[inner] = dis.readShort();
                    newFrame.partTransform[inner] = dis.readByte();
                    newFrame.partX[inner] = dis.readShort();
                    newFrame.partY[inner] = dis.readShort();
                }
                newFrame.hasAltBounds = dis.readBoolean();
                if (newFrame.hasAltBounds) {

                	newFrame.altBounds.left = dis.readShort();
                    newFrame.altBounds.top = dis.readShort();
                    newFrame.altBounds.width = dis.readShort();
                    newFrame.altBounds.height = dis.readShort();
                }
                newFrame.bounds.left = dis.readShort();
                newFrame.bounds.top = dis.readShort();
                newFrame.bounds.width = dis.readShort();
                newFrame.bounds.height = dis.readShort();
            }
            
            // These two bytes sit between the frames and the animations and must be consumed to
            // keep later reads aligned.
            flagC = dis.readByte();
            flagD = dis.readByte();
            
            animCount = dis.readShort();
            animations = new Animation[animCount];
            for (int index = 0; index < animCount; index++) {

                // This local frameCount shadows the field, which still holds the frame total read
                // above.
                byte frameCount = dis.readByte();
                Animation newAnim = animations[index] = new Animation(frameCount);
                for (int i = 0; i < newAnim.count; i++) {

                	newAnim.frameIndices[i] = dis.readShort();
                }
                // A trailing byte and boolean per animation are read only to keep the stream
                // aligned.
                dis.readByte();
                dis.readBoolean();
            }           
            
            dis.close();
            byteInputStream.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

}
