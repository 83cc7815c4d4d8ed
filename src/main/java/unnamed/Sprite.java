/*
 * Loads and plays frame-based sprites from a sheet image plus a binary description. readResource
 * fetches the description bytes and expands them with decompress when they start with the first
 * header; SpriteData parses them, and applyData takes over its cells, frames and animations. At
 * run time, setAnimationIndex picks a sequence, advance or setFrame chooses currentFrame, and
 * paint, paintCells or paintShifted draw its parts through drawCell. Without description data,
 * every paint method draws the whole image instead. With data, nothing is drawn until advance or
 * setFrame has set currentFrame.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    private Region rect = new Region();

    // sprite data
    private SpriteData data;    
    
    // other sprite data
    private Frame currentFrame;
    private Animation animation;

    // animation state
    private byte tickCounter = 0;
    private byte ticksPerFrame = 1;
    /**
     * -1 means loop forever. Any other value n gives n further passes, after which advance stops
     * at the end of the sequence; 0 plays the sequence once.
     */
    byte loopsLeft = -1;

    private int cellIndex;     // index of the current frame
    int frameTotal;  // frame count of the current animation

    private Region[][] cells;              // cell regions in the image
    private Frame[] frames;        // animation frames
    Animation[] animations;  // animation sequences
    private Image image;    
    /**
     * Holds SpriteData.frameCount.
     */
    int frameCount;
    /**
     * Position within the current animation's frameIndices; it is pinned at count once a limited
     * loop has finished.
     */
    int frameIndex;
    byte animIndex;
    /**
     * Starts at 0, and clampFrame only caps it at the animation's count; finished loops restart
     * here.
     */
    private byte startFrame;
    
    private static byte[] headerTypeA = new byte[] {
        0x0a, 0x0b, 0x0c, 0x21
    };
    
    /** Creates a new instance of Sprite */
    public Sprite(String path, String spriteDataPath) {
    	// With the empty prefix the path is used unchanged; image stays null if loading fails.
    	image=loadImage(path,"");
    	
    	// Without a data path the sprite is a plain image: data stays null, and advance and
    	// setAnimationIndex return at once.
    	if (spriteDataPath!=null) {
    		data=loadSpriteData(spriteDataPath);
			applyData(data);
		}
    }
    
    /**
     * Lets several sprites share one parsed SpriteData. applyData copies only references, so the
     * sprites share its arrays too.
     */
    public Sprite(Image image,SpriteData spriteData) {
    	this.image=image;
    	this.data=spriteData;
    	applyData(data);
	}
	
	public final void setVisible(boolean visible) {
    }
    
	/**
	 * frames[0] is read without a check, so the data must hold at least one frame; rect takes that
	 * frame's bounds.
	 */
	private void applyData(SpriteData data) {
		if (data != null) {
			cells = data.cells;
			frameCount = data.frameCount;
			frames = data.frames;
			animations = data.animations;
	    
			rect.left = frames[0].bounds.left;
			rect.top = frames[0].bounds.top;
			rect.width = frames[0].bounds.width;
			rect.height = frames[0].bounds.height;
        }
	}
	
	/**
	 * A null dir leaves path as given; any exception from Image.createImage yields null.
	 */
	private static Image loadImage(String path,String dir) {
		try {
			if (dir!=null) {
				path=dir+path;
			}
			return Image.createImage(path);
		} catch (Exception e) {
		}
		return null;
	}
	
	public static SpriteData loadSpriteData(String path) {
		byte[] data=readResource(path, "");
		SpriteData spriteData=new SpriteData(data);
		return spriteData;
	}
	
	private static byte[] readResource(String resourceName, String path) {
        InputStream stream = null;
        
        try {
            if (path != null) {
            	resourceName = path + resourceName;
            }
            
            // String.class serves only as the anchor for the resource lookup.
            stream = "o".getClass().getResourceAsStream(resourceName);
            // Assumes available() reports the whole resource; readFully fills the array. A
            // missing resource leaves stream null and ends in the catch, which returns null.
            byte[] bytes = new byte[stream.available()];
            new DataInputStream(stream).readFully(bytes);
            
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

            // The first four bytes are consumed from byteStream, so decompress starts right after
            // them, while data returned undecompressed still carries those four bytes at its
            // front.
            byte[] buffer = new byte[4];
            byteStream.read(buffer);
            // 0: header A, data gets decompressed; 1: unrecognized header; 2: header B, data returned as read
            int headerType = 0;
            // Only bytes 0 to 2 are compared with headerTypeA, and any mismatch marks the data as
            // unrecognized; byte 3 then tells header A from header B.
            for (int i = buffer.length - 2; i >= 0; i--) {
                if (buffer[i] != headerTypeA[i]) {
                    headerType = 1;
                }
            }
            if (headerType == 0 && buffer[3] != headerTypeA[3]) {
                if (buffer[3] == headerTypeB[3]) {
                    headerType = 2;
                } else {
                    headerType = 1;
                }
            }
            // Only header A data is replaced by its decompressed form; types 1 and 2 return the
            // bytes exactly as read.
            if (headerType == 0) {
                decompress(byteStream, byteOut, 0);
                bytes = byteOut.toByteArray();
            }
            byteOut.close();
            byteStream.close();
            stream.close();

            return bytes;

        } catch (Exception err) {
        	System.out.println(resourceName+"!!");
            return null;
        }

	}
	
	private static byte[] headerTypeB = new byte[] {
        0x0a, 0x0b, 0x0c, 0x2e
    };
	
	static {
		byte[] magic = new byte[] {
	        0x50, 0x4c, 0x54, 0x45
	    };
	}
	
	/**
	 * Expands a stream of flag bytes and tokens. Each flag byte governs the next eight tokens,
	 * lowest bit first: a set bit means one literal byte, and a clear bit a two-byte
	 * back-reference into a ring of the 4096 most recent output bytes. The ring starts zeroed with
	 * the write position at 4078, and every output byte is also stored in it. Returns the number
	 * of bytes written, or -1 when none were written.
	 */
	private static int decompress(ByteArrayInputStream in, ByteArrayOutputStream out, int version) {

        byte[] window;
        int windowSize;
        int state;
        int ringPos;
        int copyLength;
        int copiedByte;
        int flags;
        int written;
        int copied;
        int copyOffset;
        int inChar;

        written = copied = copyOffset = copyLength = copiedByte = flags = ringPos = state = 0;

        windowSize = 4113;
        window = new byte[windowSize];

        ringPos = 4078;
        state = 0;
        while (true) {
            // State 2 copies one byte of a back-reference per pass, reading from the ring and
            // storing it back at ringPos, so a copy may overlap the bytes it is producing.
            if (state == 2) {
                // copied runs from 0 through copyLength inclusive, so copyLength + 1 bytes are
                // copied, between 3 and 18.
                if (copied <= copyLength) {
                    copiedByte = window[copyOffset + copied & 0xfff];

                    window[ringPos++] = (byte) copiedByte;
                    out.write((byte) copiedByte);

                    ringPos &= 0xfff;
                    copied++;
                    written++;
                    continue;
                }

                state = 0;
            }
            // OR-ing 0xff00 into a new flag byte marks eight pending bits. After eight shifts bit
            // 8 is clear, and the next flag byte is read.
            flags >>>= 1;
            if ((flags & 0x100) == 0) {
                inChar = in.read();
                if (inChar == -1) {
                    break;
                }
                flags = inChar | 0xff00;
            }
            if ((flags & 0x1) == 0x1) {
                inChar = in.read();
                if (inChar != -1) {

                    window[ringPos++] = (byte) inChar;
                    ringPos &= 0xfff;

                    out.write((byte) inChar);
                    written++;
                    state = 1;
                    continue;
                }
            } else {
                inChar = in.read();
                if (inChar != -1) {
                    copyLength = in.read();
                    if (copyLength != -1) {
                        // Example: the tokens 0x10 0x25 give offset 0x10 | 0x20 << 4 = 0x210 and
                        // copyLength 5 + 2 = 7, so eight bytes are copied starting at ring
                        // position 0x210.
                        copyOffset = inChar | (copyLength & 0xf0) << 4;
                        copyLength = (copyLength & 0xf) + 2;
                        copied = 0;
                        state = 2;
                        continue;
                    }
                }
            }
            // End of input at any point, including midway through a token, stops decoding without
            // an error.
            break;
        }

        if (written == 0) {
            return -1;
        } else {
            return written;
        }
    }
	
	/**
     * Draws the sprite.
     * 
     * @param g Graphics
     * @param x Horizontal location
     * @param y Vertical location
     */
    public final void paint(Graphics g, int x, int y) {
    	try {
    		// Without description data the whole image is drawn with its top-left corner at x, y.
    		if (data==null) {
				g.drawImage(image,x,y, 0);
				return;
			}
			
			if (currentFrame != null && image != null) {

	            // The caller's clip is saved here and restored after the loop, because each part
	            // narrows the clip to its own rectangle.
	            int clipX = g.getClipX(), clipY = g.getClipY(),
	                    clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

	            for (int index = 0; index < currentFrame.partCount; index++) {
	                int sheetRow = currentFrame.sheetRows[index];
	                int sheetCol = currentFrame.sheetCols[index];
	                // sheetRows selects the layer and sheetCols the cell within it, matching how
	                // SpriteData builds cells.
	                Region cell = cells[sheetRow][sheetCol];

	                g.setClip(x + currentFrame.partX[index],
	                        y + currentFrame.partY[index], cell.width, cell.height);

	                int transform = currentFrame.partTransform[index];
	                int partX = x + currentFrame.partX[index];
	                int partY = y + currentFrame.partY[index];
	                if (transform < 4) {
	                	g.setClip(partX, partY, cell.width, cell.height);
	                	g.clipRect(partX, partY, cell.width, cell.height);
	                } else {
	                	// rotating transforms swap width and height
	                	g.setClip(partX, partY, cell.height, cell.width);
	                	g.clipRect(partX, partY, cell.height, cell.width);
	                }

	                drawCell(g, image, cell.left, cell.top, cell.width, cell.height,
	                		currentFrame.partTransform[index], x + currentFrame.partX[index], y + currentFrame.partY[index]);

	                g.setClip(0, 0,
	                		176, 208);
	            }

	            g.setClip(clipX, clipY, clipWidth, clipHeight);                      
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Works like paint but draws every part without touching the clip.
     */
    public final void paintCells(Graphics g, int x, int y) {
    	try {
    		if (data==null) {
				g.drawImage(image,x,y, 0);
				return;
			}

			if (currentFrame != null && image != null) {
	            
	            for (int index = 0; index < currentFrame.partCount; index++) {
	                int sheetRow = currentFrame.sheetRows[index];
	                int sheetCol = currentFrame.sheetCols[index];
	                Region cell = cells[sheetRow][sheetCol];
	                
	                drawCell(g, image, cell.left, cell.top, cell.width, cell.height,
	                		currentFrame.partTransform[index], x + currentFrame.partX[index], y + currentFrame.partY[index]);
	            }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Works like paintCells, with every position shifted 76 right and 29 up, in both the
     * plain-image path and the part-based path.
     */
    public final void paintShifted(Graphics g, int x, int y) {
    	try {
    		if (data==null) {
				g.drawImage(image,x+76,y-29, 0);
				return;
			}

			if (currentFrame != null && image != null) {
	            
	            for (int index = 0; index < currentFrame.partCount; index++) {
	                int sheetRow = currentFrame.sheetRows[index];
	                int sheetCol = currentFrame.sheetCols[index];
	                Region cell = cells[sheetRow][sheetCol];
	                
	                drawCell(g, image, cell.left, cell.top, cell.width, cell.height,
	                		currentFrame.partTransform[index], x + 76 + currentFrame.partX[index], y -29+ currentFrame.partY[index]);
	            }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Draws the source rectangle x, y, width, height of sheet with the given transform, anchored
     * at its top-left corner (anchor 0) at locX, locY. The part is skipped when sheet is null or
     * the size check fails.
     */
    private static void drawCell(Graphics g, Image sheet, int x, int y, int width, int height, int transform, int locX, int locY) {
        if (sheet != null && width - x <= sheet.getWidth() && height - y <= sheet.getHeight()) {
            g.drawRegion(sheet, x, y, width, height, transform, locX, locY, 0);
        }
    }
    
    /**
     * Advances the frame and the animation.
     */
    public final void advance() {
    	if (data==null) {
			return;
		}
		
		// The animation is re-selected on every call, so a change made through setAnimationIndex
		// takes effect on the next advance.
		selectAnimation(animIndex);
		
		if (animation==null) {
			return;
		}
		
        // The frame at the current index is shown before the index moves, so the first call shows
        // entry 0. Once frameIndex is pinned at count, currentFrame keeps the last frame shown.
        if (frameIndex < animation.frameIndices.length) {

            cellIndex = animation.frameIndices[frameIndex];
            currentFrame = frames[cellIndex];
            frameTotal = animation.count;
        }  
        // With ticksPerFrame 1 the index moves on every call; larger values hold each frame for
        // that many calls.
        tickCounter++;
        if ((tickCounter % ticksPerFrame) == 0) {
            frameIndex++;
            tickCounter=0;
        }
        // Example with count 3 and loopsLeft -1: successive calls show entries 0, 1 and 2. The
        // third call moves frameIndex to 3, which clampFrame resets to startFrame, so the sequence
        // repeats.
        if (frameIndex >= animation.count) {
            	if (loopsLeft != -1) {
                --loopsLeft;
                if (loopsLeft < 0) {
                    loopsLeft = 0;
                    // Pinning frameIndex at count stops further updates until setAnimationIndex
                    // resets it to 0.
                    frameIndex = (byte) animation.count;
                    return;
                }
            }
            clampFrame();
        }
    }
    
    /**
     * value is 1-based: value k shows entry k - 1, 0 or less clears currentFrame so paint draws
     * nothing, and any value at or above the entry count shows the last entry. For example, with 4
     * entries, setFrame(2) shows entry 1 with frameIndex 2, and setFrame(9) shows entry 3 with
     * frameIndex 4.
     */
    public final void setFrame(int value) {
        selectAnimation(animIndex);
		
		if (animation==null) {
			return;
		}

        if (value <= 0) {
            cellIndex = 0;
            currentFrame = null;
            frameTotal = 0;
            frameIndex = 0;
        } else if (value < animation.frameIndices.length) {

            cellIndex = animation.frameIndices[value - 1];
            currentFrame = frames[cellIndex];
            frameTotal = animation.count;
            frameIndex = value;
        } else {

            cellIndex = animation.frameIndices[animation.frameIndices.length - 1];
            currentFrame = frames[cellIndex];
            frameTotal = animation.count;
            frameIndex = animation.frameIndices.length;
        }
    }
    
    /**
     * Sets the animation index but does not start it.
     */
    public final void setAnimationIndex(int index) {
    	if (data==null) {
			return;
		}
		
        // Out-of-range indices fall back to animation 0. frameIndex restarts, but currentFrame
        // changes only at the next advance or setFrame.
        if (index >= 0 && index < animations.length) {
            animIndex = (byte) index;
        } else {
            animIndex = 0;
        }
        frameIndex = 0;
    }
    
    /**
     * Uses the same fallback to 0 for an out-of-range index; while animations is null, animation
     * keeps its previous value.
     */
    private void selectAnimation(int index) {
    	if (animations==null) {
			return;
		}
		if (index < 0 || index >= animations.length) {
    		index=0;
		}
		animation=animations[index];
	}

    /**
     * Restarts a finished loop at startFrame, capped at the animation's count.
     */
    private void clampFrame() {
        if (startFrame >= animation.count) {
            startFrame = (byte) animation.count;
        }
        frameIndex = startFrame;
    }
}
