/*
 * Asks whether to enable sound before play. The yes key starts the looping main MIDI track if none
 * is playing, and the no key stops, closes and drops any current track; either choice clears
 * running. Debug mode swaps both the keys and the on-screen labels, so each label stays beside its
 * key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoundPromptScreen
        extends BaseScreen {
    public SoundPromptScreen() {
        this.running = true;
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(GameUtils.font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(7198707);
        // Subtraction binds tighter than >>, so x is (width - text width) / 2; anchor 0 means
        // TOP|LEFT in MIDP.
        graphics.drawString("是否开启声音", this.screenWidth - GameUtils.stringWidth("是否开启声音") >> 1, this.screenHeight >> 1, 0);
        if (ConfigLoader.debugMode) {
            graphics.drawString("否", 2, this.screenHeight - 2, 36);
            graphics.drawString("是", this.screenWidth - 2, this.screenHeight - 2, 40);
        } else {
            graphics.drawString("是", 2, this.screenHeight - 2, 36);
            graphics.drawString("否", this.screenWidth - 2, this.screenHeight - 2, 40);
        }
    }

    public final void handleInput(int keysHeld, int keysPressed, int keysReleased) {
        // Yes is bit 5 normally and bit 6 in debug mode; music is created only when none exists.
        if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))) {
            if (MainCanvas.instance.music == null) {
                MainCanvas.instance.music = new MusicPlayer("/main.mid", "audio/midi", true);
                MainCanvas.instance.music.setVolume(100);
                MainCanvas.instance.music.start();
            }
            this.running = false;
        }
        // No is bit 6 normally and bit 5 in debug mode, releasing any player already running.
        if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)))) {
            if (MainCanvas.instance.music != null) {
                MainCanvas.instance.music.stop();
                MainCanvas.instance.music.close();
                MainCanvas.instance.music = null;
            }
            this.running = false;
        }
    }


    /**
     * Returns 5 for the bottom-left box and 6 for the bottom-right box, the same numbers
     * handleInput tests as key bits; anything else gives -1.
     */
    public final int getRegion(int x, int y) {
        int region = -1;
        if ((x >= 0) && (x <= 50) && (y >= 220) && (y <= 240)) {
            region = 5;
        } else if ((x >= 270) && (x <= 320) && (y >= 220) && (y <= 240)) {
            region = 6;
        }
        return region;
    }

    public final void update() {
    }
}
