/*
 * Loading screen that animates a star line toward a progress target set through the static
 * setProgress. Because barWidth and progressTarget are static, the most recently built instance's
 * width governs every call. update moves the drawn position toward the target and clears running
 * once it reaches the full width after more than 1000 of accumulated frameDelay; reset prepares
 * the screen for reuse.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen
        extends BaseScreen {
    private static int barWidth;
    private long elapsed;
    private PngTextRenderer textDrawer;
    private int progressX;
    private static int progressTarget;
    private Image starLine = null;
    private byte frameCounter;
    /**
     * Built from the screen size that BaseScreen has already set; [0] anchors the blinking text
     * and [1] is the star line origin.
     */
    private final int[][] positions = {
            {this.screenWidth - 20, this.screenHeight - 35},
            {15, this.screenHeight - 30}
    };

    public final void reset() {
        this.progressX = 0;
        progressTarget = 0;
        this.running = true;
    }

    public LoadingScreen(int width) {
        this.starLine = GameUtils.loadImage("starLine");
        barWidth = width;
        this.textDrawer = new PngTextRenderer();
    }

    public static void setProgress(int percent, boolean force) {
        // Scales a percentage to pixels, e.g. barWidth 300 at 50 % gives 150, then asks the canvas
        // to repaint.
        progressTarget = barWidth * percent / 100;
        MainCanvas.instance.repaint();
    }

    public final void paint(Graphics graphics) {
        // Lazily creates the shared GameBoard.effectPlayer sprite on first paint.
        if (GameBoard.effectPlayer == null) {
            GameBoard.effectPlayer = new Sprite("/aniStar.png", "/aniStar.crd");
            GameBoard.effectPlayer.setAnimationIndex(0);
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);


        // Clips drawing to the lower half of the screen, minus the rightmost 20 px.
        graphics.setClip(0, this.screenHeight >> 1, this.screenWidth - 20, this.screenHeight >> 1);
        this.frameCounter = (byte) (this.frameCounter + 1);
        // frameCounter cycles 0..10 and the text shows for values 5..10, so it blinks.
        if (this.frameCounter > 10) this.frameCounter = 0;
        if (this.frameCounter >= 5) {


            this.textDrawer.drawText(graphics, "加载中...", 16777215, this.positions[0][0], this.positions[0][1], 40);
        }
        // Two copies offset by one pixel each way, drawn 15 px left of progressX.
        graphics.drawImage(this.starLine, this.progressX - this.positions[1][0], this.positions[1][1], 0);
        graphics.drawImage(this.starLine, this.progressX - this.positions[1][0] + 1, this.positions[1][1] + 1, 0);
        if (this.progressX >= barWidth - 30) {
            GameBoard.effectPlayer.paintCells(graphics, progressTarget - 15, this.positions[1][1]);
        }
        GameBoard.effectPlayer.advance();
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }


    public final void update() {
        this.elapsed += GameUtils.frameDelay;
        // Steps 6 px per update and snaps to the target when closer than that; from 146 toward 150
        // it jumps straight to 150.
        if (this.progressX <= progressTarget - 6) {
            this.progressX += 6;
        } else {
            this.progressX = progressTarget;
        }
        if ((this.elapsed > 1000L) && (this.progressX >= barWidth)) {
            this.running = false;
            this.elapsed = 0L;
        }
    }

    public final void handleInput(int keysHeld, int keysPressed, int keysReleased) {
    }
}
