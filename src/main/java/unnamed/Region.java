/*
 * A plain rectangle. The four-argument constructor narrows every argument to short, so left and
 * top hold only 16-bit values; the no-argument form leaves everything zero for field-by-field
 * filling.
 */
package unnamed;

public final class Region {
	public int left;
    public int top;
    public short width;
    public short height;
    
    public Region(int left, int top, int width, int height) {
        this.left = (short)left;
        this.top = (short)top;
        this.width = (short)width;
        this.height = (short)height;
    }

    public Region() {
    }
}
