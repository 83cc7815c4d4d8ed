/*
 * Opening screen with two modes chosen by the constructor. Phase 1 (no-argument constructor) draws
 * the logo with a sound prompt, records the choice, then plays a 60-paint logo animation, and
 * update starts music if chosen and clears running. Phase 2 shows the given intro images one after
 * another on white, then a background, a hint panel and a sound prompt whose keys start music or
 * finish directly. frame counts paints, not time, because paint advances it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
        extends BaseScreen {
    /**
     * Phase 1 step: 0 while the sound prompt shows, 1 during the logo animation.
     */
    private int stage;
    /**
     * Choice made in phase 1, applied by update once the animation ends.
     */
    private boolean soundOn = false;

    private int frame = 0;

    private Image bgImage;

    private Image logoBgImage;
    private Image logoImage;
    /**
     * Eight logo pieces: indexes 0, 3 and 4 form the final three-slot logo, 5..7 are cycled during
     * the shuffle, and 1 and 2 appear in the opening frames.
     */
    private Image[] logoFrames;

    private PngTextRenderer textDrawer;

    private byte phase;
    private Image[] introFrames = null;
    /**
     * Paints each intro image stays up; the second constructor sets it to 15.
     */
    private int frameInterval;
    /**
     * Phase 2 step: 1 while intro images play, 2 for the sound prompt.
     */
    private byte subPhase;
    /**
     * Index of the intro image currently shown.
     */
    private byte frameIndex;
    private Image commonBg = null;
    private AchieveHintPanel hintPanel = null;

    public SplashScreen() {
        this.frame = 0;

        this.phase = 1;
        this.stage = 0;
        // Any load failure is only printed, leaving later images null; paint checks bgImage and
        // logoFrames[0..2] before using them.
        try {
            this.frame = 0;
            this.bgImage = Image.createImage("/logo/bg.png");
            this.logoBgImage = Image.createImage("/menu/mainMenuBackExtra.png");
            this.logoFrames = new Image[8];
            this.logoImage = Image.createImage("/logo/logo3.png");
            for (int i = 0; i <= this.logoFrames.length - 1; i++) {
                this.logoFrames[i] = Image.createImage(new StringBuffer().append("/logo/logo").append(i).append(".png").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.textDrawer = new PngTextRenderer();
    }

    public SplashScreen(Image[] introImages, int interval)
    {
        // The same loading as the first constructor, except that the upper image differs.
        try {
            this.frame = 0;
            this.bgImage = Image.createImage("/logo/bg.png");
            this.logoBgImage = Image.createImage("/logo/gameLogo.png");
            this.logoFrames = new Image[8];
            this.logoImage = Image.createImage("/logo/logo3.png");
            for (int i = 0; i <= this.logoFrames.length - 1; i++) {
                this.logoFrames[i] = Image.createImage(new StringBuffer().append("/logo/logo").append(i).append(".png").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.hintPanel = new AchieveHintPanel();
        this.commonBg = GameUtils.loadImage("common/commonBack1");
        this.frameIndex = 0;
        this.frame = 0;
        // Starts phase 2 at its intro step; stage keeps its default 0 and is not used in this
        // phase.
        this.subPhase = 1;
        this.phase = 2;
        this.introFrames = introImages;
        this.frameInterval = 15;
        this.textDrawer = new PngTextRenderer();
    }

    public final void paint(Graphics graphics)
    {
        switch (this.phase) {
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                if (this.stage == 0) {
                    // Anchor 17 is HCENTER|TOP and anchor 3 centres the logo on screen.
                    graphics.drawImage(this.logoBgImage, this.screenWidth / 2, 10, 17);
                    graphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, 3);

                    this.textDrawer.drawText(graphics, "是否开启声音", 16777215, this.screenWidth / 2, this.screenHeight / 2 + 40, 17);
                    // Debug mode swaps the yes and no labels, matching the swapped key bits in
                    // handleInput.
                    if (ConfigLoader.debugMode) {

                        this.textDrawer.drawText(graphics, "否", 16777215, 3, this.screenHeight - 3, 36);

                        this.textDrawer.drawText(graphics, "是", 16777215, this.screenWidth - 3, this.screenHeight - 3, 40);
                    } else {

                        this.textDrawer.drawText(graphics, "是", 16777215, 3, this.screenHeight - 3, 36);

                        this.textDrawer.drawText(graphics, "否", 16777215, this.screenWidth - 3, this.screenHeight - 3, 40);
                    }
                } else {
                    // Prints a console trace on every paint of the logo animation.
                    System.out.println("马灯界面");
                    // Caps frame at 60; at 60 none of the logo branches match, so only the
                    // background is drawn.
                    if (this.frame > 60) {
                        this.frame = 60;
                    }
                    int offsetX = 0;
                    int offsetY = 0;
                    if (this.bgImage != null) {
                        // Centres the background; every logo piece is placed relative to its
                        // corner.
                        offsetX = (this.screenWidth - this.bgImage.getWidth()) / 2;
                        offsetY = (this.screenHeight - this.bgImage.getHeight()) / 2;
                        graphics.drawImage(this.bgImage, offsetX, offsetY, 0);
                    }
                    if ((this.logoFrames != null) && (this.logoFrames[0] != null) && (this.logoFrames[1] != null) && (this.logoFrames[2] != null))
                    {

                        // The first 10 paints show pieces 3, 1 and 2 in slots 52 px apart at y
                        // 103.
                        if (this.frame < 10) {
                            for (int i = 1; i < 3; i++) {
                                graphics.drawImage(this.logoFrames[i], offsetX + 36 + i * 52, offsetY + 103, 3);
                            }
                            graphics.drawImage(this.logoFrames[3], offsetX + 36, offsetY + 103, 3);
                        }

                        else if ((this.frame >= 10) && (this.frame < 11)) {
                            // Frame 10 alone shows pieces 0, 1 and 2 lowered to y 112.
                            for (int i = 0; i < 3; i++) {
                                graphics.drawImage(this.logoFrames[i], offsetX + 36 + i * 52, offsetY + 112, 3);
                            }
                        }

                        else if ((this.frame >= 11) && (this.frame < 30)) {
                            // Frames 11..29 cycle pieces 5..7, each slot one step ahead of the
                            // last; at frame 11 the slots show pieces 7, 5 and 6.
                            graphics.drawImage(this.logoFrames[5 + this.frame % 3], offsetX + 35, offsetY + 103, 3);


                            graphics.drawImage(this.logoFrames[5 + (this.frame + 1) % 3], offsetX + 35 + 52, offsetY + 103, 3);


                            graphics.drawImage(this.logoFrames[5 + (this.frame + 2) % 3], offsetX + 35 + 104, offsetY + 103, 3);
                        }

                        else if ((this.frame >= 30) && (this.frame < 31)) {
                            // Frames 30, 31 and 32 each place one final piece raised to y 98, left
                            // to right, while later slots keep cycling.
                            graphics.drawImage(this.logoFrames[0], offsetX + 36, offsetY + 98, 3);

                            graphics.drawImage(this.logoFrames[5 + (this.frame + 1) % 3], offsetX + 35 + 52, offsetY + 103, 3);


                            graphics.drawImage(this.logoFrames[5 + (this.frame + 2) % 3], offsetX + 35 + 104, offsetY + 103, 3);
                        }

                        else if ((this.frame >= 31) && (this.frame < 32)) {
                            graphics.drawImage(this.logoFrames[0], offsetX + 36, offsetY + 103, 3);

                            graphics.drawImage(this.logoFrames[3], offsetX + 36 + 52, offsetY + 98, 3);


                            graphics.drawImage(this.logoFrames[5 + (this.frame + 2) % 3], offsetX + 35 + 104, offsetY + 103, 3);
                        }

                        else if ((this.frame >= 32) && (this.frame < 33)) {
                            graphics.drawImage(this.logoFrames[0], offsetX + 36, offsetY + 103, 3);

                            graphics.drawImage(this.logoFrames[3], offsetX + 36 + 52, offsetY + 103, 3);

                            graphics.drawImage(this.logoFrames[4], offsetX + 36 + 104, offsetY + 98, 3);
                        }

                        else if ((this.frame >= 33) && (this.frame < 60)) {
                            // Frames 33..59 hold the finished logo of pieces 0, 3 and 4.
                            graphics.drawImage(this.logoFrames[0], offsetX + 36, offsetY + 103, 3);

                            graphics.drawImage(this.logoFrames[3], offsetX + 36 + 52, offsetY + 103, 3);

                            graphics.drawImage(this.logoFrames[4], offsetX + 36 + 104, offsetY + 103, 3);
                        }
                    }

                    // update ends the screen once this reaches 60 in stage 1.
                    this.frame += 1;
                }
                break;
            case 2:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                switch (this.subPhase) {
                    case 1:
                        // frame restarts at 0 for each image while the limit grows with
                        // frameIndex, so image k stays up for 15 * (k + 1) - 1 paints: 14 for the
                        // first and 29 for the second.
                        this.frame += 1;
                        if (this.frameIndex < this.introFrames.length) {
                            if (this.frame < this.frameInterval * (this.frameIndex + 1)) {

                                graphics.drawImage(this.introFrames[this.frameIndex], this.screenWidth >> 1, this.screenHeight >> 1, 3);
                            } else {
                                // On a switching paint nothing but white is drawn, unless it was
                                // the last image.
                                this.frameIndex = (byte) (this.frameIndex + 1);
                                this.frame = 0;
                                if (this.frameIndex >= this.introFrames.length) {
                                    this.subPhase = 2;

                                    // After the last image, a recursive call draws the prompt in
                                    // the same paint instead of leaving a blank white frame.
                                    paint(graphics);
                                }
                            }
                        }
                        break;
                    case 2:
                        graphics.drawImage(this.commonBg, 0, 0, 0);
                        // Runs the hint panel's current animation through to its frame count, so
                        // the panel is drawn in its end state.
                        while (this.hintPanel.animation.frameIndex < this.hintPanel.animation.animations[this.hintPanel.animation.animIndex].count) {
                            this.hintPanel.animation.advance();
                        }
                        this.hintPanel.drawHint(graphics, 0, 0);
                        graphics.setColor(7198707);

                        this.textDrawer.drawText(graphics, "是否开启声音", 16777215, this.screenWidth >> 1, this.screenHeight >> 1, 3);
                        if (ConfigLoader.debugMode) {

                            this.textDrawer.drawText(graphics, "否", 16777215, 4, this.screenHeight - 4, 36);

                            this.textDrawer.drawText(graphics, "是", 16777215, this.screenWidth - 4, this.screenHeight - 4, 40);
                        } else {

                            this.textDrawer.drawText(graphics, "是", 16777215, 4, this.screenHeight - 4, 36);

                            this.textDrawer.drawText(graphics, "否", 16777215, this.screenWidth - 4, this.screenHeight - 4, 40);
                        }
                        break;
                }
                break;
        }
    }

    public final void handleInput(int keysHeld, int keysPressed, int keysReleased) {
        switch (this.phase) {
            case 1:
                if (this.stage == 0) {
                    // Yes is bit 5 normally and bit 6 in debug mode; the return stops a
                    // simultaneous no bit from overriding it.
                    if ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)) || (ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) {
                        this.soundOn = true;
                        this.stage = 1;
                        return;
                    }

                    if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)))) {
                        this.soundOn = false;
                        this.stage = 1;
                    }
                }
                break;
            case 2:
                // Keys are ignored until the intro images have finished.
                if (this.subPhase == 2) {
                    if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))) {
                        // A new player is created without checking MainCanvas.instance.music for
                        // an existing one.
                        MainCanvas.instance.music = new MusicPlayer("/main.mid", "audio/midi", true);
                        MainCanvas.instance.music.setVolume(100);
                        MainCanvas.instance.music.start();
                        this.running = false;
                        return;
                    }
                    if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)))) {
                        // Choosing no ends the screen without touching the music.
                        this.running = false;
                    }
                }
                break;

        }
    }

    public final void update()
    {
        switch (this.phase) {
            case 1:
                // Waits for both the prompt answer and the end of the logo animation before
                // starting music and finishing.
                if ((this.stage == 1) &&
                        (this.frame >= 60)) {
                    if (this.soundOn) {
                        MainCanvas.instance.music = new MusicPlayer("/main.mid", "audio/midi", true);
                        MainCanvas.instance.music.setVolume(100);
                        MainCanvas.instance.music.start();
                    }
                    this.running = false;
                }
                break;
            // Phase 2 ends only through handleInput.
            case 2:
                break;
        }
    }


    public final int getRegion(int x, int y) {
        // All touches go to the shared button lookup in GameUtils.
        return GameUtils.getButtonAt(x, y);
    }
}
