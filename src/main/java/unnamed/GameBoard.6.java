package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen painted according to the static currentStatus. Play and refresh draw the board with
 * its clock and effects, rank draws a separate screen, and the query values draw the loading page,
 * the upload prompt or the ranking table.
 */
public final class GameBoard extends BaseScreen {

    private static final byte GAME_STATUS_PLAY = 1;

    private static final byte GAME_STATUS_REFRESH = 2;

    private static final byte GAME_STATUS_RANK = 3;

    /**
     * Same value as GAME_STATUS_REFRESH, so in refresh status paint holds the overlay back and
     * draws it after the result page, not before the animations.
     */
    private static final int STATUS_NULL = 2;

    private static final int REFRESH_LOADING = 100;

    private static final int REFRESH_QUERY = 101;

    private static final int REFRESH_ERROR = 0;

    private static final int REFRESH_SUCCESS = 1;

    private static final int REFRESH_PREQUERY = 108;

    private String message = null;

    private boolean ready;

    private final String[] loadingTexts = {"加载中. . .", "联网失败！"};

    private byte state;

    private String[][] rankRows;

    private String message2;

    /**
     * Fixed ranking-page geometry. paint reads entries 13, 14, 17, 19 and 20 (30, 10, 306, 60,
     * 30).
     */
    private final int[] layout = {
        16644007, 10577182, 16754688, 16644007, 3, 3, 2, 15, 3, 8, 
        2, 4, 150, 30, 10, 50, 4, 306, 125, 60, 
        30
    };

    private final String[] columnTitles = {"积分榜单", "排名", "玩家姓名", "积分"};

    /**
     * Offsets for the ranking table: entry 0 shifts the header row down, entry 1 shifts the rank
     * column right, and entry 3 is the row spacing.
     */
    private final byte[] columnOffsets = {10, 5, 5, 25};

    private int cursorStep;

    private int comboCounter;

    private int boardWidth;

    private int boardHeight;

    private final String[] buttonLabels = {"免费上传", "返回游戏", "进入QQ社区", "返回"};

    private BaseScreen overlay = null;

    private Image background = null;

    private Image clearNumberFont = null;

    private Image blockImage = null;

    private int displayMinutes;

    private int bonusCount2;

    public static long startTime;

    public static long frameTime2;

    private long elapsedTime2;

    private long frameTime;

    private int clipHeight;

    private byte gameMode;

    private long elapsedTime;

    private byte levelIndex;

    public static byte currentStatus;

    private int boardCols = 8;

    private int boardRows = 7;

    private final int[][] anchors;

    private final int[] delayTable;

    private byte clearNumberColor;

    private byte clearNumberShadow;

    private boolean busy;

    private boolean doubleActive;

    private boolean challengeMode;

    public static boolean paused;

    private boolean frozen;

    private Image[] diamondImages;

    private int[][] gemGrid;

    private int[][] cellTimer;

    private int[][] boardMask;

    public static byte difficulty2;

    public static byte difficulty3;

    private static int[] cdValues;

    private static int[] ceValues;

    public static int currentLevel;

    private SpriteData clearEffectData;

    private Vector animations;

    private int clearRunTotal;

    private int slotScore1;

    private int slotScore2;

    private int maxChain;

    private int itemsUsed;

    private int currentScore;

    private AchieveHintPanel animator;

    private int animFrame0;

    private int actionResult;

    private final int[][] anchorPositions;

    private Image[] finishImagesA;

    private Image[] finishImagesB;

    private boolean animating3;

    private byte[][] animGrid;

    private byte animPhase;

    private byte animStep;

    private int animX1;

    private int animY1;

    private int animX2;

    private int animY2;

    private PngTextRenderer drawer;

    private int listY;

    private final int[][] hintPositions;

    private static boolean dzFlag;

    public static boolean cellLocked;

    public static boolean boardLocked;

    private Image bufferImage;

    private boolean bufferReady;

    private final byte[][] flashFrames;

    private byte bufferAlpha;

    private Graphics bufferGraphics;

    private byte levelType;

    private byte clickState;

    private String[] listItems;

    private byte step;

    private Sprite boardAni;

    private int lockElapsed;

    private int elapsedMs;

    private int playElapsedMs;

    private boolean boardFilled;

    /**
     * Draws the board-clearing sweep while challengeMode or doubleActive holds and animating3 is
     * set. Once the sweep ends it draws the finish panel: a score summary for gameMode 0 or a rank
     * list for modes 1 and 2.
     */
    private void drawAnimation(Graphics g) {
        if (this.challengeMode || this.doubleActive) {

            if (animating3) {
                // pick one of the board-clearing effects at random
                if (this.animPhase == 0) {
                    // For a non-negative random value this yields 1, 2 or 3. The choice holds
                    // until the finish check resets animPhase to 0.
                    this.animPhase = (byte) ((GameUtils.nextRandom() % 3) + 1);
                }

                // The finish check runs before the stepping switch. When animStep reaches the
                // phase's limit (7, 4, 28, half the columns, 7), animPhase drops to 0 so the
                // second switch does nothing this frame. animGrid is wiped so the next run starts
                // with every cell unmarked.
                switch (animPhase) {
                    case 1:
                        if (animStep >= boardRows) {
                            animating3 = false;
                            this.animPhase = 0;
                            this.animStep = 0;
                            for (byte i = 0; i < boardRows; i++) {
                                for (byte j = 0; j < boardCols; j++) {
                                    animGrid[i][j] = 0;
                                }
                            }
                        }
                        break;
                    case 2:
                        if (this.animStep >= 4) {
                            this.animating3 = false;
                            this.animPhase = 0;
                            this.animStep = 0;
                            for (byte i = 0; i < boardRows; i++) {
                                for (byte j = 0; j < boardCols; j++) {
                                    this.animGrid[i][j] = 0;
                                }
                            }
                        }
                        break;
                    case 3:
                        if (this.animStep >= 28) {
                            this.animating3 = false;
                            this.animStep = 0;
                            this.animPhase = 0;
                            for (byte i = 0; i < boardRows; i++) {
                                for (byte j = 0; j < boardCols; j++) {
                                    animGrid[i][j] = 0;
                                }
                            }
                        }
                        break;
                    case 4:
                        if (this.animStep >= (boardCols / 2)) {
                            this.animating3 = false;
                            this.animPhase = 0;
                            this.animStep = 0;
                            for (byte i = 0; i < boardRows; i++) {
                                for (byte j = 0; j < boardCols; j++) {
                                    animGrid[i][j] = 0;
                                }
                            }
                        }
                        break;
                    case 5:
                        if (this.animStep >= boardRows) {
                            this.animating3 = false;
                            this.animPhase = 0;
                            this.animStep = 0;
                            for (byte i = 0; i < boardRows; i++) {
                                for (byte j = 0; j < boardCols; j++) {
                                    animGrid[i][j] = 0;
                                }
                            }
                        }
                        break;
                }

                g.setColor(0xff0000);
                g.drawString(new StringBuffer().append("===============>").append(animPhase).toString(), 0, 100, 0);
                switch (this.animPhase) {
                    case 1:

                        // animStep only advances on frames where nextAnimFrame returns 0, so that
                        // counter paces the sweep. The cell loops run every frame but skip cells
                        // already marked.
                        this.actionResult = nextAnimFrame(2, 0, 1, 1, true);

                        // Top rows lose the left four columns while bottom rows lose the right
                        // half. At animStep 2, rows 0 to 2 lose columns 0 to 3 and rows 4 to 6
                        // lose columns 4 to 7. animGrid marks a cleared cell so each cell queues
                        // only one Tile across frames.
                        for (byte i = 0; i < animStep + 1; i++) {
                            for (byte j = 0; j < 4; j++) {
                                if (animGrid[i][j] == 0) {
                                    animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellTimer[i][j] = 0;
                                    animations.addElement(new Tile(this, this.blockImage, clearEffectData, i, j));
                                }
                            }
                        }
                        for (int i = boardRows - 1; i > boardRows - 1 - animStep - 1; i--) {
                            for (byte j = 4; j < boardCols; j++) {
                                if (animGrid[i][j] == 0) {
                                    animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellTimer[i][j] = 0;
                                    animations.addElement(new Tile(this, this.blockImage, clearEffectData, i, j));
                                }
                            }
                        }
                        if (actionResult == 0) {
                            animStep++;
                        }
                        break;
                    case 2:
                        this.actionResult = nextAnimFrame(2, 0, 1, 1, true);

                        // Columns close in from both edges. At animStep 3, columns 0 to 3 and 7
                        // down to 4 are cleared, the whole eight-column board, which matches the
                        // limit of 4.
                        for (byte i = 0; i < boardRows; i++) {
                            for (byte j = 0; j < animStep + 1; j++) {
                                if (this.animGrid[i][j] == 0) {
                                    this.animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellTimer[i][j] = 0;
                                    animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, i, j));
                                }
                            }
                        }
                        for (byte i = 0; i < boardRows; i++) {
                            for (int j = boardCols - 1; j > boardCols - 1 - animStep - 1; j--) {
                                if (this.animGrid[i][j] == 0) {
                                    this.animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellTimer[i][j] = 0;
                                    animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, i, j));
                                }
                            }
                        }
                        if (this.actionResult == 0) {
                            this.animStep++;
                        }
                        break;
                    case 3:

                        // Walks down column 0, then column 1, up to column 3 of the left half,
                        // while its mirror runs up from the bottom-right. Step 9 clears (2,1) and
                        // (4,6). 28 steps of two cells cover all 56 cells of a 7 by 8 board; the
                        // literals 7 and 6 assume seven rows.
                        this.animX1 = animStep % 7;
                        this.animY1 = animStep / 7;
                        this.animX2 = 6 - animStep % 7;
                        this.animY2 = 7 - animStep / 7;
                        if (this.animGrid[this.animX1][this.animY1] == 0) {
                            this.animGrid[this.animX1][this.animY1] = 1;

                            this.gemGrid[this.animX1][this.animY1] = 0;
                            this.cellTimer[this.animX1][this.animY1] = 0;
                            animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, this.animX1, this.animY1));
                        }
                        if (this.animGrid[this.animX2][this.animY2] == 0) {
                            this.animGrid[this.animX2][this.animY2] = 1;
                            this.gemGrid[this.animX2][this.animY2] = 0;
                            this.cellTimer[this.animX2][this.animY2] = 0;
                            animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, this.animX2, this.animY2));
                        }

                        this.animStep++;
                        break;
                    case 4:

                        actionResult = this.nextAnimFrame(2, 0, 1, 1, true);
                        // Columns open out from the centre pair: step 0 clears columns 3 and 4,
                        // step 3 columns 0 and 7.
                        this.animY1 = 3 - this.animStep;
                        this.animY2 = 4 + this.animStep;
                        for (byte i = 0; i < boardRows; i++) {
                            this.gemGrid[i][this.animY1] = 0;
                            this.gemGrid[i][this.animY2] = 0;
                            this.cellTimer[i][this.animY1] = 0;
                            this.cellTimer[i][this.animY2] = 0;

                        }
                        for (byte i = 0; i < boardCols; i++) {
                            animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, i, this.animY1));
                            animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, i, this.animY2));
                        }


                        if (actionResult == 0) {
                            this.animStep++;
                        }
                        break;
                    case 5:

                        this.actionResult = nextAnimFrame(2, 0, 1, 1, true);
                        // Here animStep advances before the sweep, so a frame where nextAnimFrame
                        // returns 0 already clears one column further to the right.
                        if (actionResult == 0) {
                            this.animStep++;
                        }
                        for (byte i = 0; i < boardRows; i++) {
                            for (byte j = 0; j < animStep + 1; j++) {
                                if (this.animGrid[i][j] == 0) {
                                    this.animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellTimer[i][j] = 0;
                                    animations.addElement(new Tile(this, this.blockImage, this.clearEffectData, i, j));
                                }
                            }
                        }
                        break;
                }
            } else {
                g.setFont(GameUtils.font);
                switch (this.gameMode) {
                    case 0:
                        g.setClip(110, 10, 230, clipHeight);
                        // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so x 195 is the image's
                        // centre and the y value is its bottom edge.
                        g.drawImage(this.finishImagesA[0], 195, anchorPositions[1][1], 33);

                        g.setColor(0xffffff);
                        int[] values = {this.clearRunTotal, this.slotScore1, this.slotScore2, this.maxChain, this.itemsUsed, this.currentScore};

                        for (byte i = 0; i < values.length; i++) {
                            // Six summary values at 25-pixel spacing, each with its own label
                            // image, so finishImagesB needs at least six entries.
                            drawImageSafely(g, this.finishImagesB[i], 90 + this.anchorPositions[2][0], anchorPositions[2][1] + i * 25);
                            GameUtils.drawNumberRight(g, this.clearNumberFont, values[i],
                                    screenWidth - 50, this.anchorPositions[2][1] + i * 25,
                                    this.clearNumberColor, this.clearNumberShadow, false);

                        }
                        if (this.challengeMode) {
                            g.drawImage(this.finishImagesA[2], 195, anchorPositions[3][1], 33);
                        } else if (this.doubleActive) {
                            g.drawImage(this.finishImagesA[3], 195, anchorPositions[3][1], 33);
                        }
                        // The prompt image shows only on frames where nextAnimFrame returns more
                        // than 0, which makes it blink. The stored value also drives the blinking
                        // row on the rank pages.
                        if ((this.animFrame0 = nextAnimFrame(0, -4, 5, 1, true)) > 0) {
                            g.drawImage(this.finishImagesA[4], 195, anchorPositions[4][1], 33);
                        }
                        break;
                    case 1:
                    case 2:
                        g.setClip(110, 10, 230, clipHeight);
                        g.drawImage(this.finishImagesA[1], 195, anchorPositions[1][1], 33);

                        g.setColor(0xffffff);
                        if (gameMode == 1) {
                            byte b0 = 0;
                            for (byte i = 0; i < cdValues.length; i++) {
                                // the player's own row blinks
                                if (b0 == 0 && cdValues[i] == this.currentScore) {
                                    b0++;
                                    if (this.animFrame0 <= 0) {
                                        continue;
                                    }
                                }
                                GameUtils.drawNumberRight(g, this.clearNumberFont, i + 1,
                                        140, 40 + i * 20,
                                        this.clearNumberColor, this.clearNumberShadow, false);
                                GameUtils.drawNumberRight(g, this.clearNumberFont, cdValues[i],
                                        screenWidth - 50, 40 + i * 20,
                                        this.clearNumberColor, this.clearNumberShadow, false);
                            }
                            // The player's own score goes on the line (length - 2) × 25 below the
                            // summary anchor, labelled with the last image in finishImagesB.
                            drawImageSafely(g, this.finishImagesB[this.finishImagesB.length - 1],
                                    90 + this.anchorPositions[2][0], this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25);
                            GameUtils.drawNumberRight(g, this.clearNumberFont, this.currentScore,
                                    screenWidth - 50, this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25,
                                    this.clearNumberColor, this.clearNumberShadow, false);
                        } else if (gameMode == 2) {
                            byte b0 = 0;
                            for (byte i = 0; i < ceValues.length; i++) {
                                drawRow:
                                {
                                    // the player's own row blinks
                                    if (b0 == 0 && ceValues[i] == this.currentScore) {
                                        b0++;
                                        if (this.animFrame0 <= 0) {
                                            break drawRow;
                                        }
                                    }
                                    GameUtils.drawNumberRight(g, this.clearNumberFont, i + 1,
                                            140, 40 + i * 20,
                                            this.clearNumberColor, this.clearNumberShadow, false);
                                    GameUtils.drawNumberRight(g, this.clearNumberFont, ceValues[i],
                                            screenWidth - 50, 40 + i * 20,
                                            this.clearNumberColor, this.clearNumberShadow, false);
                                }
                                drawImageSafely(g, this.finishImagesB[this.finishImagesB.length - 1],
                                        this.anchorPositions[2][0], this.anchorPositions[2][1] + (this.finishImagesB.length - 1) * 25);
                            }
                            drawImageSafely(g, this.finishImagesB[this.finishImagesB.length - 1],
                                    90 + this.anchorPositions[2][0], this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25);
                            GameUtils.drawNumberRight(g, this.clearNumberFont, this.currentScore,
                                    screenWidth - 50, this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25,
                                    this.clearNumberColor, this.clearNumberShadow, false);
                        }
                        // Only the mode-2 page shows the challenge or double badge, 20 pixels
                        // higher than on the summary page.
                        if (this.gameMode == 2) {
                            if (this.challengeMode) {
                                g.drawImage(this.finishImagesA[2], 195, anchorPositions[3][1] - 20, 33);
                            } else if (this.doubleActive) {
                                g.drawImage(this.finishImagesA[3], 195, anchorPositions[3][1] - 20, 33);
                            }
                        }
                        if ((this.animFrame0 = nextAnimFrame(0, -4, 5, 1, true)) > 0) {
                            g.drawImage(this.finishImagesA[4], 195, anchorPositions[4][1] + (this.gameMode == 0 ? 0 : -20), 33);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Draws the hint layer over the board for the current levelType and step.
     */
    private void drawResultPage(Graphics g) {
        // 0 means listY has not been set; the list then starts at y 195.
        if (this.listY == 0) {
            this.listY = 195;
        }
        g.setClip(0, 0, screenWidth, screenHeight);

        // Painted before advancing, so each paint shows the current frame and the next paint shows
        // the following one.
        this.boardAni.paint(g, (screenWidth >> 1) + 30, 190);
        this.boardAni.advance();
        drawer.drawTextLines(g, listItems, 0xffffff, 0, listY, 200, 3);
        switch (this.levelType) {
            case 0:
                switch (this.step) {
                    case 2:
                        drawInfoPanel(g, hintPositions[0][0], hintPositions[0][1], 0);
                        break;
                    case 3:
                        drawInfoPanel(g, hintPositions[1][0], hintPositions[1][1], 1);
                        break;
                    case 4:
                        drawInfoPanel(g, hintPositions[2][0], hintPositions[2][1], 2);
                        break;
                    case 5:
                    case 6:
                        drawInfoPanel(g, anchors[8][0] - 2, anchors[8][1] - 2, 4);
                        break;
                    case 7:
                    case 8:
                        drawInfoPanel(g, anchors[5][0] - 2, anchors[5][1] - 2, 4);
                        break;
                    case 11:
                        // No panel is drawn in this step; clickState becomes 2 on every paint of
                        // it.
                        this.clickState = 2;
                        break;
                    case 15:
                    case 16:
                        drawInfoPanel(g, hintPositions[3][0], hintPositions[3][1], 3);
                        break;
                }
                break;
            case 8:
                System.out.println("draw");
                g.drawImage(this.diamondImages[6], 195, 140, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 10:
                if (this.step == 0) {
                    byte b1 = 0;
                    byte b2 = 0;
                    // Scans column by column and keeps the last cell whose mask is 1. The hint
                    // goes at x = 90 + row × 30, y = column × 30, so row 2, column 5 gives (150,
                    // 150). With no match it sits at (90, 0).
                    for (byte i = 0; i < boardCols; i++) {
                        for (byte j = 0; j < boardRows; j++) {
                            if (this.boardMask[j][i] == 1) {
                                b1 = i;
                                b2 = j;
                            }
                        }
                    }

                    drawInfoPanel(g, 90 + (int) b2 * 30, 0 + (int) b1 * 30, 4);
                }
                break;
            case 11:
                if (this.step == 0) {
                    byte b1 = 0;
                    byte b2 = 0;
                    for (byte i = 0; i < boardCols; i++) {
                        for (byte j = 0; j < boardRows; j++) {
                            // Same lookup, for the last cell holding gem 8.
                            if (this.gemGrid[j][i] == 8) {
                                b1 = i;
                                b2 = j;
                            }
                        }
                    }

                    drawInfoPanel(g, 90 + (int) b2 * 30, 0 + (int) b1 * 30, 4);
                }
                break;
            case 12:
                if (this.step == 0) {
                    byte b1 = 0;
                    byte b2 = 0;
                    for (byte i = 0; i < boardCols; i++) {
                        for (byte j = 0; j < boardRows; j++) {
                            if (this.gemGrid[j][i] == 8) {
                                b1 = i;
                                b2 = j;
                            }
                        }
                    }

                    drawInfoPanel(g, 90 + (int) b2 * 30, 0 + (int) b1 * 30, 4);
                }
                break;
        }
    }

    /**
     * Draws one frame. The countdown advances here, so the timer runs at the paint rate.
     */
    public final void paint(Graphics g) {
        // Nothing is drawn while the world is running. An overlay screen replaces the board
        // entirely, and a busy board skips the frame.
        if (MainCanvas.world.running) {
            return;
        }
        if (this.overlay != null) {
            this.overlay.paint(g);
            return;
        }
        if (this.busy) {
            System.out.println("locked pic");
            return;
        }
        try {
            switch (GameBoard.currentStatus) {
                case GAME_STATUS_PLAY:
                case GAME_STATUS_REFRESH:
                    System.out.println(new StringBuffer().append("isRefreshed ").append(this.boardFilled).append("   ").append(this.resolveMarks()).toString());
                    // the countdown only runs while nothing holds up play
                    if (GameBoard.currentStatus == GAME_STATUS_PLAY && (this.animator == null || !this.animator.running) && !GameBoard.cellLocked && !GameBoard.boardLocked && this.resolveMarks() && !this.frozen && !GameBoard.paused && !this.challengeMode && !this.doubleActive) {
                        // Each paint counts as GameUtils.DELAY_LOCK milliseconds, so the clock
                        // assumes one paint per tick. elapsedTime is the remaining seconds. With a
                        // delayTable entry of 120 and elapsedMs at 45500 it is 75, shown below as
                        // 1 minute 15.
                        this.elapsedMs += GameUtils.DELAY_LOCK;
                        this.elapsedTime = this.delayTable[this.levelIndex] - (this.elapsedMs / 1000);
                        this.playElapsedMs += GameUtils.DELAY_LOCK;
                        this.frameTime = this.playElapsedMs / 1000;
                    }
                    // Freeze time is counted in milliseconds the same way. When lockElapsed
                    // reaches elapsedTime2 both reset, and the countdown resumes on the next
                    // paint.
                    if (this.frozen) {
                        this.lockElapsed += GameUtils.DELAY_LOCK;
                        if (this.lockElapsed >= this.elapsedTime2) {
                            this.lockElapsed = 0;
                            this.frozen = false;
                            this.elapsedTime2 = 0L;
                        } else {
                            System.out.println(new StringBuffer().append("当前时间冻结... 冻结时间为：").append(this.elapsedTime2).append("还剩冻结时间为： ").append(this.elapsedTime2 - this.lockElapsed).toString());
                        }
                    }
                    this.displayMinutes = (int) (this.elapsedTime / 60L);
                    this.bonusCount2 = (int) (this.elapsedTime % 60L);
                    // The board is rendered into bufferGraphics once. Later paints move that image
                    // through the offsets in flashFrames, one entry per paint, and drop it after
                    // the last entry so live drawing resumes.
                    if (this.bufferReady) {
                        if (this.bufferGraphics != null) {
                            paintScreen(this.bufferGraphics);
                            drawBoard(this.bufferGraphics);
                            drawCursor(this.bufferGraphics);
                            drawScorePopup(this.bufferGraphics);
                            paintOverlay(g);
                        }
                        this.bufferReady = false;

                    }

                    if (this.bufferImage != null) {
                        drawImageSafely(g, this.bufferImage, this.flashFrames[this.bufferAlpha][0], this.flashFrames[this.bufferAlpha][1]);
                        this.bufferAlpha++;
                        if (this.bufferAlpha >= this.flashFrames.length) {
                            this.bufferAlpha = 0;
                            this.bufferImage = null;
                            this.bufferReady = false;
                        }
                    } else {
                        paintScreen(g);
                        drawBoard(g);
                        drawCursor(g);
                        drawScorePopup(g);
                        if (GameBoard.currentStatus != STATUS_NULL) {
                            paintOverlay(g);
                        }
                    }

                    drawAnimations(g);

                    drawAnimation(g);

                    if (GameBoard.currentStatus == STATUS_NULL) {

                        drawResultPage(g);

                        paintOverlay(g);
                    }
                    break;
                case GAME_STATUS_RANK:
                    GameBoard.dzFlag = false;
                    this.paintScreen2(g);
                    break;

                case REFRESH_LOADING:
                    drawLoading(g, "", this.message2);
                    break;

                case REFRESH_QUERY:
                    switch (state) {
                        case REFRESH_ERROR:
                        case REFRESH_SUCCESS:
                            // state 0 or 1 doubles as the index into loadingTexts. Only success
                            // gets the left soft key.
                            drawLoading(g, "", loadingTexts[state]);
                            if (state == REFRESH_SUCCESS) {
                                GameUtils.drawLeftSoftKey(g);
                            }
                            break;


                        case 3:
                            drawBackground(g);
                            // Table geometry comes from layout. The header y is 60 + 10 = 70, and
                            // the rank column starts at (screenWidth - 306) / 2 + 5 with the score
                            // column mirrored from the right edge. On a 320-wide screen that puts
                            // them at x 12 and 308; rows sit 25 pixels apart.
                            int i = layout[19] + (int) columnOffsets[0];
                            int j = (screenWidth - layout[17]) / 2 + (int) columnOffsets[1];
                            int k = screenWidth - j;
                            byte b0 = columnOffsets[3];
                            // Title y is 10 + 30 / 4 = 17 with integer division.
                            g.drawString(this.columnTitles[0], screenWidth >> 1, layout[14] + layout[13] / 4, Graphics.HCENTER | Graphics.TOP);
                            g.setColor(0xffffff);
                            g.drawString(this.columnTitles[1], j, i, Graphics.TOP | Graphics.LEFT);
                            g.drawString(this.columnTitles[2], screenWidth >> 1, i, Graphics.TOP | Graphics.HCENTER);
                            g.drawString(this.columnTitles[3], k, i, Graphics.TOP | Graphics.RIGHT);
                            // Shows the slice of rankRows from boardHeight up to boardWidth - 1,
                            // numbered from boardHeight + 1. Column 1 is the name, column 0 the
                            // score.
                            for (int b1 = 0, b2 = this.boardHeight; b2 < this.boardWidth; b2++, b1++) {
                                g.drawString(new StringBuffer().append(this.boardHeight + b1 + 1).toString(), j, i + b0 * (b1 + 1), Graphics.TOP | Graphics.LEFT);
                                g.drawString(this.rankRows[b2][1], screenWidth >> 1, i + b0 * (b1 + 1), Graphics.TOP | Graphics.HCENTER);
                                g.drawString(this.rankRows[b2][0], k, i + b0 * (b1 + 1), Graphics.TOP | Graphics.RIGHT);
                            }
                            g.setColor(0xff0000);
                            // Page indicator "<-current/total->". Current is boardWidth /
                            // cursorStep, plus 1 when boardWidth equals comboCounter, and total is
                            // 1 + comboCounter / cursorStep. With cursorStep 5, comboCounter 12
                            // and boardWidth 10 it reads 2/3. A cursorStep of 0 throws
                            // ArithmeticException; the catch below absorbs it, and the rest of the
                            // frame, including the animator and the clip reset, is skipped.
                            g.drawString(new StringBuffer("<-").append((this.boardWidth == this.comboCounter ? 1 : 0) + this.boardWidth / this.cursorStep).append("/").append((1 + this.comboCounter / this.cursorStep)).append("->").toString(), screenWidth >> 1, screenHeight - layout[20], Graphics.BOTTOM | Graphics.HCENTER);
                            g.setColor(0);
                            // debugMode swaps the two soft-key labels between the left and right
                            // corners.
                            if (ConfigLoader.debugMode) {
                                g.drawString(buttonLabels[2], Run.screenWidth - 2, Run.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
                                g.drawString(buttonLabels[3], 2, Run.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

                            } else {
                                g.drawString(buttonLabels[2], 2, Run.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                                g.drawString(buttonLabels[3], Run.screenWidth - 2, Run.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);

                            }
                            break;


                    }

                    break;
                case REFRESH_PREQUERY:
                    // A negative score shows no message. The case falls into default, which only
                    // breaks.
                    if (this.currentScore > 0) {
                        drawLoading(g, "", new StringBuffer("您现在的积分为：").append(this.currentScore).append("分。你可以免费上传QQ游戏积分参与排名(不含通信费)，与本游戏的").append("其他玩家和QQ好友进行挑战，还有机会赢取游戏奖励，进入游戏论坛查看更多详细PK战况！是否上传？").toString());
                    } else if (this.currentScore == 0) {
                        drawLoading(g, "", new StringBuffer("您现在的积分为：").append(this.currentScore).append("分。当积分大于0时才可以上传积分参与排名，").append("与本游戏的其他玩家和QQ好友进行挑战，还有机会赢取游戏奖励，进入游戏论坛查看更多详细PK战况！").toString());
                    }
                default:
                    break;
            }
            // The hint animator paints on top in every status, after the status-specific drawing.
            if (this.animator != null && (this.animator.running || this.animator.active)) {
                if (this.animator.running) {
                    this.animator.paint(g);
                }
                if (this.animator.active) {
                    this.animator.drawAnimating(g);
                }
            }
            // Restores the full clip narrowed by the finish panel and the result page, so the next
            // frame starts unclipped. An exception above skips this.
            g.setClip(0, 0, screenWidth, screenHeight);
        } catch (Exception ee) {
            // Any exception ends this frame's drawing after printing its trace; the next paint
            // starts over.
            ee.printStackTrace();
        }
    }

}
