/*
 * Holds a board position and a sprite built from an image and sprite data, set to animation 0 with
 * no loops left and advanced once.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile
{
    public int x;
    public int y;
    public Sprite sprite;
    final GameBoard owner;

    public Tile(final GameBoard owner, Image image, final SpriteData spriteData, final int x, final int y) 
    {
        this.owner = owner;
        this.sprite = null;
        this.x = x;
        this.y = y;
        (this.sprite = new Sprite(image, spriteData)).setAnimationIndex(0);
        this.sprite.loopsLeft = 0;
        this.sprite.advance();
    }
}
