package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard extends BaseScreen {

    private String message;
    private boolean enabled;
    private int originX;
    private int originY;
    private int frameCount;
    private final String[] buttonLabels = new String[]{"免费上传", "返回游戏", "进入QQ社区", "返回"};
    private BaseScreen previousScreen = null;
    private BaseScreen nextScreen = null;
    private final int[] softKeyCodes = new int[]{17, 222};
    private int selectedIndex;
    public static long firstTime;
    public static long secondTime;
    private int startCol;
    private int startRow;
    private int anchorCol;
    private int anchorRow;
    /**
     * refreshPrompt acts only while this is 2, and level 8 sets it to 1 when that level's text
     * ends.
     */
    public static byte currentStatus;
    private int cursorRow;
    private int cursorCol;
    private int boardCols = 8;
    private int boardRows = 7;
    private boolean animating;
    private boolean canMove;
    private Image[] diamondImages;
    /**
     * A nonzero value marks a cell as occupied. The placement steps index it as
     * [cursorRow][cursorCol].
     */
    private int[][] cellTimer;
    public static byte modeFlag;
    public static int modeValue;
    private BasicAnimatingSprites cellSprites;
    private Image cellImage;
    private Vector animations;
    private Animation infoPanel;
    private Animation controller;
    private int animFrame3;
    /**
     * Must be set before an advance key at a placement step does anything. The placement clears it
     * again.
     */
    private boolean actionPending;
    private String[] labels;
    /**
     * Read and reset by refreshPrompt. Step 0 of each level also clears it.
     */
    private boolean clearingStarted;
    private boolean secondItemPlaced;
    /**
     * Set after each tutorial move. refreshPrompt reads it but never resets it.
     */
    private boolean moveDone;
    /**
     * When set, handleKeyPress2 passes every key to onKeyChange and skips the tutorial script.
     */
    public static boolean boardLocked;
    private boolean bonusFlag;
    /**
     * Selects which tutorial script handleKeyPress2 and refreshPrompt follow.
     */
    private byte levelType;
    /**
     * Read only by level 0 here: 1 is the intro phase, and it switches to 2 at step 11.
     */
    private byte clickState;
    /**
     * labels[step] wrapped at width 180. Every wrap in these methods uses that same width.
     */
    private String[] listItems;
    /**
     * Index into labels for the current text. Every step a level can reach needs an entry, up to
     * index 17 for level 0.
     */
    private byte step;

    /**
     * A cell counts as occupied whenever its value is nonzero, so clearGrid frees every cell and
     * each placement step marks exactly one. Indices are not checked, so an out-of-range i or j
     * throws.
     */
    private boolean isOccupied(int i, int j) {
        if (cellTimer[i][j] != 0) {
            return true;
        }
        return false;
    }

    // Moves the tutorial text on once the player has cleared or moved at the waiting step
    private void refreshPrompt() {
        // This runs only while currentStatus is 2. At each level's waiting step, a clear moves on
        // one step and a move without a clear moves on two. clearingStarted is checked first, so
        // if a move also clears, the clear path wins. Each waiting step must equal the step at
        // which handleKeyPress2 accepts direction keys for that level (12, 3, 2, 2, 3, 2, 4, 3,
        // and 3/7 for levels 0, 3, 4, 5, 6, 7, 10, 11 and 12). Change both places together.
        if (currentStatus == 2) {
            switch (levelType) {
                case 0:
                    if (clearingStarted) {
                        if (step == 12) {
                            step = 14;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 12  ) {
                        step = 13;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                // Other levels, including 8, 13 and 14, have no waiting step and leave step
                // unchanged.
                default:
                    break;
                case 3:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 3) {
                        step = 5;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                case 4:
                    if (clearingStarted) {
                        if (step == 2) {
                            step = 3;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 2) {
                        step = 4;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                case 5:
                    if (clearingStarted) {
                        if (step == 2) {
                            step = 3;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 2) {
                        step = 4;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                case 6:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 3) {
                        step = 5;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                case 7:
                    if (clearingStarted) {
                        if (step == 2) {
                            step = 3;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 2) {
                        step = 4;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                case 10:
                    if (clearingStarted) {
                        if (step == 4) {
                            step = 5;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 4) {
                        step = 6;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                case 11:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 3) {
                        step = 5;
                        listItems = GameUtil.wrapText(labels[step], 180);
                    }
                    break;
                // A clear goes from 3 to 4 or from 7 to 8, and a move without a clear goes from 3
                // to 5 or from 7 to 9. Both checks run in one call but cannot both fire, because
                // step 3 never becomes 7.
                case 12:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }

                        if (step == 7) {
                            step = 8;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    } else {
                        if (moveDone && step == 3) {
                            step = 5;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }

                        if (moveDone && step == 7) {
                            step = 9;
                            listItems = GameUtil.wrapText(labels[step], 180);
                        }
                    }
            }
        }

        // clearingStarted is reset on every call, whatever currentStatus is, so a clear is acted
        // on only by the call that first sees it. moveDone is not reset here.
        clearingStarted = false;
    }

    /**
     * value is 1-based: 1 draws diamondImages[0], while 0 or anything past the array length draws
     * nothing.
     */
    private void drawPreviewImage(Graphics g, int value, int x, int y) {
        if (value - 1 >= 0 && value - 1 < this.diamondImages.length) {
            // The clip starts at x 90, y 0. With 7 rows and 8 columns it is 210 pixels wide and
            // 240 tall. It is not restored afterwards, so later drawing on g stays clipped.
            g.setClip(90, 0, 30 * boardRows, 30 * boardCols);
            // The image is centred in a 30-pixel cell shifted right by 90. For example, a 24 by 20
            // image drawn at x 0, y 0 lands at 93, 5.
            drawImageSafely(g, this.diamondImages[value - 1], x + 90 + (30 - this.diamondImages[value - 1].getWidth()) / 2, y + 0 + (30 - this.diamondImages[value - 1].getHeight()) / 2);
        }

    }

    private void drawInfoPanel(Graphics g, int x, int y, int i) {
        // The panel animation is set and advanced on every call, including frames the blink hides,
        // so it keeps running while hidden.
        this.infoPanel.setAnimationIndex(i);
        this.infoPanel.advance();
        animFrame3 = nextAnimFrame(3, 0, 10, 1, true);
        // blink: the panel is only drawn during the first half of the cycle
        if (this.animFrame3 <= 5) {
            this.infoPanel.paintCells(g, x, y);
        }

    }

    private void clearGrid() {
        // The counters are bytes, so they stay valid only while every grid dimension is at most
        // 127. Past that, the index would wrap negative.
        for (byte i = 0; i < cellTimer.length; ++i) {
            for (byte j = 0; j < cellTimer[i].length; ++j) {
                cellTimer[i][j] = 0;
            }
        }

    }

    // Drives the tutorial steps of each level from the pressed key
    private void handleKeyPress2(int modifiers, int keyCode, int scanCode) {
        // The level comes from levelType, and within it the step decides what a key does. Paths
        // that change step rewrap labels[step] into listItems, so the text follows the step.
        System.out.println("lllllllllllllllllllllllllllllllllllll========");
        // While boardLocked is set, the tutorial script is skipped and the key goes to
        // onKeyChange. This check comes before the pause check, so it applies even while
        // Game.paused is set.
        if (boardLocked) {
            this.onKeyChange(keyCode);
        } else if (Game.paused) {
            System.out.println("---------------------------------Key Locked");
        } else {
            levelSwitch:
            switch (levelType) {
                case 0:
                    switch (clickState) {
                        case 1:
                            // The advance keys are bits 4 and 12, plus bit 5 when swapKeys is
                            // false or bit 6 when it is true. This negated form means "no advance
                            // key was pressed". Every level uses the same test, directly or
                            // negated, so changing the key set means changing it everywhere.
                            if (!GameUtil.testBit(keyCode, 4) && !GameUtil.testBit(keyCode, 12) && (Settings.swapKeys || !GameUtil.testBit(keyCode, 5)) && (!Settings.swapKeys || !GameUtil.testBit(keyCode, 6))) {
                                // Bit 17 moves on only from step 6, refreshing the board first. At
                                // any other step it is ignored.
                                if (GameUtil.testBit(keyCode, 17)) {
                                    if (step == 6) {
                                        this.refreshBoard();
                                        ++step;
                                        // "break levelSwitch" leaves the outer level switch and
                                        // falls through to the shared rewrap at the end, so the
                                        // text for the new step is shown. A plain break would
                                        // leave only the clickState switch and reach the return
                                        // after it, so the old text would stay up.
                                        break levelSwitch;
                                    }
                                    return;
                                }
                                // Bit 18 at step 8 clears the clearingStarted, animating and
                                // bonusFlag flags before starting swap mode. step is not changed
                                // here.
                                if (GameUtil.testBit(keyCode, 18) && step == 8) {
                                    clearingStarted = false;
                                    animating = false;
                                    bonusFlag = false;
                                    beginSwapMode();
                                    return;
                                }
                                return;
                            }

                            // Steps 6 and 8 cannot be passed with the advance keys. Step 6 waits
                            // for bit 17 and step 8 for bit 18, and returning here keeps the
                            // current text.
                            if (step != 6 && step != 8) {
                                ++step;
                                // Reaching step 11 switches to clickState 2, whose branch handles
                                // keys from the next press on. The step-11 text is still wrapped
                                // below.
                                if (step == 11) {
                                    clickState = 2;
                                }

                                this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                                return;
                            }
                            return;
                        case 2:
                            if (!GameUtil.testBit(keyCode, 4) && !GameUtil.testBit(keyCode, 12) && (Settings.swapKeys || !GameUtil.testBit(keyCode, 5)) && (!Settings.swapKeys || !GameUtil.testBit(keyCode, 6))) {
                                // At step 12 the advance keys only rewrap the text; the other keys
                                // make the move. The controller animation restarts from index 0
                                // only while animating is still false, so later keys do not
                                // restart it. A key with no direction bit still starts the
                                // animation before returning.
                                if (step == 12) {
                                    if (!animating) {
                                        animating = true;
                                        controller.setAnimationIndex(0);
                                    }

                                    // Direction bits are tested in pairs with a fixed priority:
                                    // 9/0 up, 1/15 down, 2/11 left, 3/13 right. A code carrying
                                    // several of them moves only once, in the first matching
                                    // direction. moveDone is set afterwards so refreshPrompt can
                                    // tell a move happened.
                                    if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                                        if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                            if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                                if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                                    return;
                                                }

                                                Game.pauseGame();
                                                this.moveRight();
                                                moveDone = true;
                                                return;
                                            }

                                            Game.pauseGame();
                                            this.moveLeft();
                                            moveDone = true;
                                            return;
                                        }

                                        Game.pauseGame();
                                        this.moveDown();
                                        moveDone = true;
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveUp();
                                    moveDone = true;
                                    return;
                                }
                                return;
                            }

                            // Step 11 records the cursor cell as both start and anchor and stops
                            // free cursor movement before the move step begins.
                            if (step == 11) {
                                this.hasMatchingGems();
                                startRow = this.cursorRow;
                                startCol = this.cursorCol;
                                animating = true;
                                canMove = false;
                                anchorRow = startRow;
                                anchorCol = startCol;
                                controller.setAnimationIndex(0);
                                ++step;
                            } else if (step == 13) {
                                step = 11;
                            } else if (step >= 14) {
                                ++step;
                                if (step > 17) {
                                    --step;
                                    this.resetBoard((byte) 0);
                                }
                            }

                            this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                            return;
                        default:
                            break;
                    }
                    return;
                case 3:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                break;
                            case 1:
                                ++step;
                                canMove = true;
                                break;
                            case 2:
                                // Until actionPending is set, an advance key at this step only
                                // rewraps the same text. When it is set, the cursor cell becomes
                                // the anchor and every other cell is emptied. This cell alone gets
                                // the level's value: 1 here, 2 for level 4, 3 for level 5, 4 for
                                // level 6, 5 for level 7, 6 for level 10, 7 for level 11, and 6
                                // then 7 for level 12. As a result, isOccupied is true for this
                                // cell only. Cursor movement is switched off while the Tile
                                // animates, and actionPending is cleared, so another placement
                                // needs it set again.
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 1;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            // Step 4 follows a clear at step 3. Levels 4 and 6 also hand over to
                            // showTutorial at this point, while levels 5, 7, 10 and 11 reset the
                            // board instead.
                            case 4:
                                this.showTutorial((byte) 4);
                                break;
                            // Step 5 follows a move that cleared nothing (see refreshPrompt).
                            // Going back to step 1 replays the prompt whose advance turns cursor
                            // movement back on. Every level keeps this rule: levels 4, 5 and 7 go
                            // back to 0, levels 6 and 11 to 1, and level 10 to 2. Each is the step
                            // that sets canMove again.
                            case 5:
                                step = 1;
                                break;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Direction keys are acted on only at the step where the item was placed.
                    // refreshPrompt waits on the same step number.
                    if (step == 3) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 4:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                canMove = true;
                                break;
                            case 1:
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 2;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            case 3:
                                this.showTutorial((byte) 5);
                                break;
                            case 4:
                                step = 0;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 4's waiting step is 2, matching refreshPrompt.
                    if (step == 2) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 5:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                canMove = true;
                                break;
                            case 1:
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 3;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            case 3:
                                this.resetBoard((byte) 0);
                                break;
                            case 4:
                                step = 0;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 5's waiting step is 2, matching refreshPrompt.
                    if (step == 2) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 6:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                break;
                            case 1:
                                ++step;
                                canMove = true;
                                break;
                            case 2:
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 4;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            case 4:
                                this.showTutorial((byte) 7);
                                break;
                            case 5:
                                step = 1;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 6's waiting step is 3, matching refreshPrompt.
                    if (step == 3) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 7:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                canMove = true;
                                break;
                            case 1:
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 5;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            case 3:
                                this.resetBoard((byte) 0);
                                break;
                            case 4:
                                step = 0;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 7's waiting step is 2, matching refreshPrompt.
                    if (step == 2) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 8:
                    if (!GameUtil.testBit(keyCode, 4) && !GameUtil.testBit(keyCode, 12) && (Settings.swapKeys || !GameUtil.testBit(keyCode, 5)) && (!Settings.swapKeys || !GameUtil.testBit(keyCode, 6))) {
                        return;
                    }

                    switch (step) {
                        case 0:
                            clearingStarted = false;
                            ++step;
                            break;
                        case 1:
                            // The second advance key sets currentStatus to 1, so refreshPrompt no
                            // longer acts. labels[1] is still rewrapped after this.
                            currentStatus = 1;
                    }

                    this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                    return;
                default:
                    return;
                case 10:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                break;
                            case 1:
                                ++step;
                                break;
                            case 2:
                                ++step;
                                canMove = true;
                                break;
                            case 3:
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 6;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            case 5:
                                this.resetBoard((byte) 0);
                                break;
                            case 6:
                                step = 2;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 10's waiting step is 4, matching refreshPrompt.
                    if (step == 4) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 11:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                break;
                            case 1:
                                ++step;
                                canMove = true;
                                break;
                            case 2:
                                if (actionPending) {
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 7;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            case 4:
                                this.resetBoard((byte) 0);
                                break;
                            case 5:
                                step = 1;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 11's waiting step is 3, matching refreshPrompt.
                    if (step == 3) {
                        if (!animating) {
                            animating = true;
                            controller.setAnimationIndex(0);
                        }

                        if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                            if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                                if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                    if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                        return;
                                    }

                                    Game.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                Game.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 12:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                break;
                            case 1:
                                ++step;
                                canMove = true;
                                break;
                            case 2:
                                if (actionPending) {
                                    // Level 12 places two items. After a failed second item the
                                    // script runs 9 → 5 → 1 → 2, and because secondItemPlaced is
                                    // still set, this jump goes straight to step 6 so the first
                                    // item is not placed again. It returns before the rewrap, so
                                    // the step-2 text stays up until a later key. actionPending is
                                    // also left set, so the next advance key at step 6 places the
                                    // second item at once.
                                    if (secondItemPlaced) {
                                        step = 6;
                                        canMove = true;
                                        return;
                                    }
                                    System.out.println("第一道具   初始化");
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 6;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            // After the first item clears (step 4), step 5 is skipped and placing
                            // the second item begins at step 6.
                            case 4:
                                step += 2;
                                canMove = true;
                                break;
                            case 5:
                                step = 1;
                                canMove = true;
                                break;
                            case 6:
                                if (actionPending) {
                                    secondItemPlaced = true;
                                    System.out.println("第二道具   初始化");
                                    anchorRow = this.cursorRow;
                                    anchorCol = this.cursorCol;
                                    clearGrid();
                                    cellTimer[this.cursorRow][this.cursorCol] = 7;
                                    this.animations.addElement(new Tile(this, this.cellImage, this.cellSprites, this.cursorRow, this.cursorCol));
                                    animating = true;
                                    canMove = false;
                                    controller.setAnimationIndex(0);
                                    ++step;
                                    actionPending = false;
                                }
                                break;
                            // Once the second item clears, the board is reset and secondItemPlaced
                            // cleared, so a replay of level 12 starts with the first item.
                            case 8:
                                this.resetBoard((byte) 0);
                                secondItemPlaced = false;
                                break;
                            // A failed second item returns to step 5, the same retry prompt as a
                            // failed first item.
                            case 9:
                                step = 5;
                                canMove = true;
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 12 waits at two steps, 3 for the first item and 7 for the second.
                    // refreshPrompt checks both.
                    if (step != 3 && step != 7) {
                        return;
                    }

                    if (!animating) {
                        animating = true;
                        controller.setAnimationIndex(0);
                    }

                    if (!GameUtil.testBit(keyCode, 9) && !GameUtil.testBit(keyCode, 0)) {
                        if (!GameUtil.testBit(keyCode, 1) && !GameUtil.testBit(keyCode, 15)) {
                            if (!GameUtil.testBit(keyCode, 2) && !GameUtil.testBit(keyCode, 11)) {
                                if (!GameUtil.testBit(keyCode, 3) && !GameUtil.testBit(keyCode, 13)) {
                                    return;
                                }

                                Game.pauseGame();
                                this.moveRight();
                                moveDone = true;
                                return;
                            }

                            Game.pauseGame();
                            this.moveLeft();
                            moveDone = true;
                            return;
                        }

                        Game.pauseGame();
                        this.moveDown();
                        moveDone = true;
                        return;
                    }

                    Game.pauseGame();
                    this.moveUp();
                    moveDone = true;
                    return;
                case 13:
                    // Level 13 ignores every key except the advance keys.
                    if (!GameUtil.testBit(keyCode, 4) && !GameUtil.testBit(keyCode, 12) && (Settings.swapKeys || !GameUtil.testBit(keyCode, 5)) && (!Settings.swapKeys || !GameUtil.testBit(keyCode, 6))) {
                        return;
                    }

                    switch (step) {
                        case 0:
                            clearingStarted = false;
                            ++step;
                            break;
                        case 1:
                            ++step;
                            break;
                        case 2:
                            this.resetBoard((byte) 1);
                    }
                    // Level 13 breaks out instead of returning, so the shared rewrap after the
                    // switch shows the new step. Level 14 rewraps inside its own branch instead.
                    // Both reset the board at step 2, with arguments 1 and 2.
                    break;
                case 14:
                    if (GameUtil.testBit(keyCode, 4) || GameUtil.testBit(keyCode, 12) || !Settings.swapKeys && GameUtil.testBit(keyCode, 5) || Settings.swapKeys && GameUtil.testBit(keyCode, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                break;
                            case 1:
                                ++step;
                                break;
                            case 2:
                                this.resetBoard((byte) 2);
                        }

                        this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
                    }
                    return;
            }

            this.listItems = GameUtil.wrapText(this.labels[this.step], 180);
        }
    }
}
