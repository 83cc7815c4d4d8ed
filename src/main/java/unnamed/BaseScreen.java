/*
 * Common base for the game's screens, with abstract paint, input and update hooks and default
 * no-op or -1 hooks for touch regions, state, slots, lifecycle and responses. Subclasses clear
 * running to signal they are finished.
 */
package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    /**
     * Copied from Run at construction, before subclass field initializers run, so those
     * initializers can use the screen size.
     */
    protected int screenWidth = Run.screenWidth;
    protected int screenHeight = Run.screenHeight;


    public boolean running = true;

    public abstract void paint(Graphics graphics);

    public abstract void handleInput(int keysHeld, int keysPressed, int keysReleased);

    public abstract void update();

    public int getRegion(int x, int y) {
        return -1;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public int getState() {
        return -1;
    }

    public int getSlot(int x, int y) {
        return -1;
    }


    public void onResponse(int code, ResponseInfo info) {
    }
}
