/*
 * Describes one frame as partCount parts, where part i is cell sheetCols[i] of layer sheetRows[i],
 * drawn with partTransform[i] at offset partX[i], partY[i]. bounds and altBounds start with fixed
 * defaults; SpriteData replaces bounds always and altBounds only when hasAltBounds is set.
 */
package unnamed;

public final class Frame {
	int partCount;
    short[] sheetRows;
    short[] sheetCols;
    short[] partTransform;
    short[] partX;
    short[] partY;
    public Region altBounds;
    public Region bounds;
    public boolean hasAltBounds;
    
    public Frame(int partCount) {
        this.partCount = partCount;
        sheetRows = new short[partCount];
        sheetCols = new short[partCount];
        partTransform = new short[partCount];
        partX = new short[partCount];
        partY = new short[partCount];
        altBounds = new Region(0, -20, 15, 15);
        bounds = new Region(-3, -25, 20, 20);
        hasAltBounds = false;
    }
}
