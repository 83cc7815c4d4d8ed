package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that loads, draws and releases the menu pages chosen by menuState, and routes keys by
 * currentStatus.
 */
public final class GameScreen extends Screen {

    private String message = null;
    private Image backImage = null;
    private Image frameImage = null;
    private Screen overlay = null;
    public static long startTime = 0L;
    public static long frameTime2 = 0L;

    private byte savedState;
    public static byte currentStatus;

    /**
     * Count of open cells on the level grid. Being static, it is shared by every GameScreen.
     */
    private static byte difficulty = 0;
    public static int currentLevel;
    private int currentScore = 0;
    private AchieveHintPanel animator;

    private byte menuState;

    private int cursorStep;
    private int comboCounter;
    private int boardWidth;
    private int boardHeight;

    private static Image backgroundImage2;
    private Image mainBackground;
    private Image lockImage2;
    private Image iceBlockImage;
    private Image diamondFrameImage;
    private Image bombImage2;
    private Image backButton;
    private final int[][] cellOffsets;

    private Image[] comboImages;
    private Image[] menuIconsSelected;
    private int[] levelScores;

    private byte menuSelection;
    private byte firstMenuItem;
    private byte menuVisibleCount;
    private byte menuCount;
    private byte menuItemHeight;

    private final int[] animX;
    private Sprite[] aniPool;
    private SpriteData aniData;
    private Image aniImage;
    private Image[] gameMenuIcons;
    private Image[] fillImages;
    private int[] gameMenuPos;
    private byte gameMenuSelected = 0;
    private byte gameMenuItemHeight;

    private Image lockImage;
    private Image rectYesImage;
    private Image helpImage;
    private int[] gridOrigin;
    private Image numScoreImage;
    private byte numCharWidth;
    private byte numCharHeight;
    private Image lockedImage;
    private Image boltImage;
    private byte gridCellW;
    private byte gridCellH;
    private byte colorMode;
    private Image exitImage;
    private byte lockedWidth;
    private byte lockedHeight;

    private byte[][] bounceDirs;
    private byte effectIndex;
    private boolean effectRunning;
    private boolean confirmPending;
    private Image[] digitImagesA;
    private Image[] digitImagesB;
    private int[] leftMenuPos;
    private byte actionSelection;
    private byte leftItemHeight;

    private Sprite[] animList;
    private Image[] rightMenuIcons;
    private Image[] rightMenuSelectedIcons;
    private int[] bankOrigin;

    private byte bankIndex;
    private byte bankHeight;
    private final int[][] buttonRects;

    private void paintScreen2(Graphics graphics) {
        // Any exception while painting is printed, and the rest of this frame is skipped.
        try {
            // Screens other than the main menu share the common backdrop
            if (mainBackground == null) {
                drawImageSafely(graphics, backgroundImage2, 0, 0);
            }
            // menuState picks the page. loadResources must have run for the same state, since each
            // case draws its images without loading them.
            switch (menuState) {
                case 0:
                    drawImageSafely(graphics, mainBackground, 0, 0);
                    graphics.drawImage(lockImage2, screenWidth / 2 - 2, 0, Graphics.TOP | Graphics.HCENTER);
                    // Three entries are drawn starting at firstMenuItem, so firstMenuItem + 2 must
                    // stay below menuCount.
                    for (byte i = 0, j = 0; i < 3; i++, j++) {
                        int x = levelScores[0];
                        int y = levelScores[1] + j * (menuItemHeight + 15);
                        if (menuSelection == firstMenuItem + i) {
                            drawImageSafely(graphics, menuIconsSelected[firstMenuItem + i], x, y);
                        } else {
                            // Unselected entries are drawn 1 px to the right of where the
                            // highlighted image goes.
                            drawImageSafely(graphics, comboImages[firstMenuItem + i], x + 1, y);
                        }
                    }
                    break;
                case 1:
                    drawImageSafely(graphics, iceBlockImage, cellOffsets[0][0], cellOffsets[0][1]);
                    drawImageSafely(graphics, diamondFrameImage, cellOffsets[1][0], cellOffsets[1][1]);
                    for (byte i = 0; i < gameMenuIcons.length; i++) {
                        int x;
                        int y;
                        // Items 0 to 2 fill the left column. Items 3 and up go in the right
                        // column, restarting at the top, so with a 30 px item, item 4 sits at
                        // gameMenuPos[1] + 54.
                        if (i >= 3) {
                            x = gameMenuPos[2];
                            y = gameMenuPos[1] + (i - 3) * (gameMenuItemHeight + 24);
                        } else {
                            x = gameMenuPos[0];
                            y = gameMenuPos[1] + i * (gameMenuItemHeight + 24);
                        }
                        if (i == gameMenuSelected) {
                            // The selector sprites advance only while the selected item is drawn,
                            // so they step once per frame.
                            for (byte j = 0; j < aniPool.length; j++) {
                                aniPool[j].advance();
                            }
                            // Sprite 0 marks the left column and sprite 1 the right.
                            if (i < 3) {
                                aniPool[0].draw(graphics, animX[0], gameMenuPos[1] + i * (gameMenuItemHeight + 24) + gameMenuItemHeight - animX[2] - 5);
                            } else {
                                aniPool[1].draw(graphics, animX[4], gameMenuPos[1] + (i - 3) * (gameMenuItemHeight + 24) + animX[3] - 5);
                            }
                            drawImageSafely(graphics, fillImages[i], x, y);
                        } else {
                            drawImageSafely(graphics, gameMenuIcons[i], x + 1, y);
                        }
                    }
                    // Shake the locked hint along the offsets in bounceDirs, one step per frame
                    if (effectRunning) {
                        if (animator == null) {
                            animator = new AchieveHintPanel();
                        }
                        // Runs the hint animation to the end of its current sequence, so the panel
                        // is drawn in its final frame while it shakes.
                        while (animator.animation.frameIndex < animator.animation.animations[animator.animation.animIndex].count) {
                            animator.animation.advance();
                        }
                        // effectIndex must be below bounceDirs.length here, because it is read
                        // before the bound check below; the effect has to start with the index
                        // reset.
                        animator.drawHint(graphics, bounceDirs[effectIndex][0], bounceDirs[effectIndex][1]);
                        drawImageSafely(graphics, exitImage, (screenWidth - lockedWidth) / 2 + bounceDirs[effectIndex][0], (screenHeight - lockedHeight) / 2 + bounceDirs[effectIndex][1]);
                        // One offset is used per painted frame, so the shake lasts
                        // bounceDirs.length frames.
                        effectIndex++;
                        if (effectIndex >= bounceDirs.length) {
                            effectRunning = false;
                        }
                    }
                    paintBackground(graphics);
                    break;
                case 2:
                    drawImageSafely(graphics, iceBlockImage, cellOffsets[0][0], cellOffsets[0][1]);
                    drawImageSafely(graphics, diamondFrameImage, cellOffsets[1][0], cellOffsets[1][1]);
                    byte count = 0;
                    for (byte i = 0; i < 4; i++) {
                        for (byte j = 0; j < 8; j++) {
                            // count runs from 1 to 32 over the 4 by 8 grid in row order. Cells
                            // numbered up to difficulty are drawn as open and the rest as closed.
                            if (++count <= difficulty) {
                                // The column stride is the cell width plus 1 and the row stride is
                                // the cell height plus 10.
                                drawImageSafely(graphics, rectYesImage, gridOrigin[0] + (1 + gridCellW) * j, gridOrigin[1] + (10 + gridCellH) * i);
                            } else {
                                drawImageSafely(graphics, helpImage, gridOrigin[0] + (1 + gridCellW) * j, gridOrigin[1] + (10 + gridCellH) * i);
                            }
                        }
                    }
                    count = 0;
                    for (byte i = 0; i < 4; i++) {
                        for (byte j = 0; j < 8; j++) {
                            if (++count <= difficulty) {
                                // colorMode is a 1-based cell number. (colorMode - 1) % 8 gives
                                // its column and (colorMode - 1) / 8 its row, so 11 lands in
                                // column 2, row 1. The marker image depends on whether that cell
                                // is open.
                                if (colorMode <= difficulty) {
                                    drawImageSafely(graphics, lockedImage,
                                            gridOrigin[0] + (colorMode - 1) % 8 * (1 + gridCellW) + 2,
                                            gridOrigin[1] + (colorMode - 1) / 8 * (10 + gridCellH) + 2);
                                }
                            } else if (colorMode > difficulty) {
                                drawImageSafely(graphics, boltImage,
                                        gridOrigin[0] + (colorMode - 1) % 8 * (1 + gridCellW) + 2,
                                        gridOrigin[1] + (colorMode - 1) / 8 * (10 + gridCellH) + 2);
                            }
                        }
                    }
                    byte num = 0;
                    for (byte i = 0; i < 4; i++) {
                        for (byte j = 0; j < 8; j++) {
                            if (++num <= difficulty) {
                                // Single-digit numbers are shifted 9 px into the cell and
                                // two-digit numbers 3 px, so both sit roughly centred.
                                GameUtils.drawNumberLeft(graphics, numScoreImage, num,
                                        gridOrigin[0] + (1 + gridCellW) * j + (num < 10 ? 9 : 3),
                                        gridOrigin[1] + (10 + gridCellH) * i + 9,
                                        numCharWidth, numCharHeight, true);
                            } else {
                                // Closed cells show the lock icon instead of a number.
                                drawImageSafely(graphics, lockImage,
                                        gridOrigin[0] + (1 + gridCellW) * j + 9 - 1,
                                        gridOrigin[1] + (10 + gridCellH) * i + 9);
                            }
                        }
                    }
                    if (effectRunning) {
                        if (animator == null) {
                            animator = new AchieveHintPanel();
                        }
                        while (animator.animation.frameIndex < animator.animation.animations[animator.animation.animIndex].count) {
                            animator.animation.advance();
                        }
                        animator.drawHint(graphics, bounceDirs[effectIndex][0], bounceDirs[effectIndex][1]);
                        drawImageSafely(graphics, exitImage, (screenWidth - lockedWidth) / 2 + bounceDirs[effectIndex][0], (screenHeight - lockedHeight) / 2 + bounceDirs[effectIndex][1]);
                        effectIndex++;
                        if (effectIndex >= bounceDirs.length) {
                            effectRunning = false;
                        }
                    }
                    paintBackground(graphics);
                    break;
                case 3:
                    // While a confirmation is pending, only the sixth highlighted image is shown,
                    // centred, in place of the menu.
                    if (!confirmPending) {
                        for (byte i = 0; i < digitImagesA.length; i++) {
                            int x;
                            int y;
                            if (i >= 3) {
                                x = leftMenuPos[2];
                                y = leftMenuPos[1] + (i - 3) * (leftItemHeight + 18);
                            } else {
                                x = leftMenuPos[0];
                                y = leftMenuPos[1] + i * (leftItemHeight + 18);
                            }
                            if (i == actionSelection) {
                                drawImageSafely(graphics, digitImagesB[i], x, y);
                            } else {
                                drawImageSafely(graphics, digitImagesA[i], x, y);
                            }
                        }
                    } else {
                        // digitImagesB needs at least six entries; loadResources makes exactly
                        // six.
                        graphics.drawImage(digitImagesB[5], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    paintBackground(graphics);
                    break;
                case 4:
                    for (byte i = 0; i < rightMenuIcons.length; i++) {
                        if (i == bankIndex) {
                            drawImageSafely(graphics, rightMenuSelectedIcons[i], bankOrigin[0], bankOrigin[1] + i * (bankHeight + 18));
                        } else {
                            drawImageSafely(graphics, rightMenuIcons[i], bankOrigin[0] + 1, bankOrigin[1] + i * (bankHeight + 18));
                        }
                    }
                    if (effectRunning) {
                        if (animator == null) {
                            animator = new AchieveHintPanel();
                        }
                        while (animator.animation.frameIndex < animator.animation.animations[animator.animation.animIndex].count) {
                            animator.animation.advance();
                        }
                        animator.drawHint(graphics, bounceDirs[effectIndex][0], bounceDirs[effectIndex][1]);
                        graphics.setColor(0XFFFFFF);
                        // Three lines are centred on the screen. The first sits one font height
                        // plus 2 px above the middle line and the third one font height plus 6 px
                        // below it. With a 16 px font on a 320 px screen the tops are at 134, 154
                        // and 174. message names the item whose count would pass 99.
                        graphics.drawString("购买后您的" + message + "道具", screenWidth / 2 + bounceDirs[effectIndex][0], (screenHeight - graphics.getFont().getHeight()) / 2 - graphics.getFont().getHeight() - 2 + bounceDirs[effectIndex][1], Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString("数量将大于99", screenWidth / 2 + bounceDirs[effectIndex][0], (screenHeight - graphics.getFont().getHeight()) / 2 + 2 + bounceDirs[effectIndex][1], Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString("现在不需要购买此道具", screenWidth / 2 + bounceDirs[effectIndex][0], (screenHeight - graphics.getFont().getHeight()) / 2 + graphics.getFont().getHeight() + 6 + bounceDirs[effectIndex][1], Graphics.TOP | Graphics.HCENTER);
                        effectIndex++;
                        if (effectIndex >= bounceDirs.length) {
                            effectRunning = false;
                        }
                    }
                    paintBackground(graphics);
                    break;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadResources() {
        // The shared backdrop is static and loaded once, and only outside the main menu.
        if (menuState != 0 && backgroundImage2 == null) {
            backgroundImage2 = GameUtils.loadImage("common/commonBack1");
        }
        // releaseResources clears this image, so every load brings it back.
        if (diamondFrameImage == null) {
            diamondFrameImage = GameUtils.loadImage("common/commonLine");
        }
        switch (menuState) {
            case 0:
                firstMenuItem = 0;
                menuVisibleCount = 2;
                if (mainBackground == null) {
                    mainBackground = GameUtils.loadImage("menu/mainMenuBack");
                    lockImage2 = GameUtils.loadImage("menu/mainMenuBackExtra");
                }
                // With sound enabled the main menu has six entries, and index i uses "menu/i" with
                // the highlighted "menu/ii".
                if (ConfigLoader.soundEnabled) {
                    menuCount = 6;
                    comboImages = new Image[6];
                    menuIconsSelected = new Image[6];
                    for (byte i = 0; i < comboImages.length; i++) {
                        comboImages[i] = GameUtils.loadImage("menu/" + i);
                        menuIconsSelected[i] = GameUtils.loadImage("menu/" + i + i);
                    }
                } else {
                    // Without the extra entry, image "menu/1" is skipped
                    menuCount = 5;
                    comboImages = new Image[5];
                    menuIconsSelected = new Image[5];
                    comboImages[0] = GameUtils.loadImage("menu/" + 0);
                    menuIconsSelected[0] = GameUtils.loadImage("menu/" + 0 + 0);
                    for (byte i = 1; i < comboImages.length; i++) {
                        // Each index i from 1 up maps to image i + 1, so entry 1 shows "menu/2"
                        // and "menu/22".
                        comboImages[i] = GameUtils.loadImage("menu/" + (i + 1));
                        menuIconsSelected[i] = GameUtils.loadImage("menu/" + (i + 1) + (i + 1));
                    }
                }
                menuItemHeight = (byte) comboImages[0].getHeight();
                break;
            case 1:
                aniData = Sprite.loadSpriteData("/aniSel.crd");
                aniImage = GameUtils.loadImage("aniSel");
                aniPool = new Sprite[2];
                for (byte i = 0; i < aniPool.length; i++) {
                    aniPool[i] = new Sprite(aniImage, aniData);
                    // Sprite i plays animation i and loops while its column is selected.
                    aniPool[i].setAnimation(i);
                    aniPool[i].setLoop(true);
                }
                // The locked image is loaded here only while difficulty is at most 22.
                if (difficulty <= 22) {
                    exitImage = GameUtils.loadImage("common/locked");
                    lockedWidth = (byte) exitImage.getWidth();
                    lockedHeight = (byte) exitImage.getHeight();
                }
                // Dropping the previous title first lets it be collected before the new one is
                // decoded.
                iceBlockImage = null;
                iceBlockImage = GameUtils.loadImage("menu/gameMenu/title");
                gameMenuIcons = new Image[5];
                for (byte i = 0; i < gameMenuIcons.length; i++) {
                    gameMenuIcons[i] = GameUtils.loadImage("menu/gameMenu/" + i);
                }
                fillImages = new Image[5];
                for (byte i = 0; i < fillImages.length; i++) {
                    fillImages[i] = GameUtils.loadImage("menu/gameMenu/" + i + i);
                }
                gameMenuItemHeight = (byte) gameMenuIcons[0].getHeight();
                bombImage2 = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
            case 2:
                if (iceBlockImage != null) {
                    iceBlockImage = null;
                }
                lockImage = GameUtils.loadImage("menu/selectLevel/lock");
                iceBlockImage = GameUtils.loadImage("menu/selectLevel/title");
                rectYesImage = GameUtils.loadImage("menu/selectLevel/rectYes");
                helpImage = GameUtils.loadImage("menu/selectLevel/rectNo");
                // Sizes are cast to byte, so these layouts only hold for images up to 127 px.
                gridCellW = (byte) rectYesImage.getWidth();
                gridCellH = (byte) rectYesImage.getHeight();
                numScoreImage = GameUtils.loadImage("numScore");
                GameUtils.loadImage("numProp");
                // The number strip holds ten glyphs of equal width side by side.
                numCharWidth = (byte) (numScoreImage.getWidth() / 10);
                numCharHeight = (byte) numScoreImage.getHeight();
                lockedImage = GameUtils.loadImage("menu/selectLevel/rectSelectYes");
                boltImage = GameUtils.loadImage("menu/selectLevel/rectSelectNo");
                exitImage = GameUtils.loadImage("common/locked");
                lockedWidth = (byte) exitImage.getWidth();
                lockedHeight = (byte) exitImage.getHeight();
                bombImage2 = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
            case 3:
                digitImagesA = new Image[6];
                digitImagesB = new Image[6];
                for (byte i = 0; i < digitImagesA.length; i++) {
                    digitImagesA[i] = GameUtils.loadImage("menu/leftMenu/" + i);
                    digitImagesB[i] = GameUtils.loadImage("menu/leftMenu/" + i + i);
                }
                leftItemHeight = (byte) digitImagesA[0].getHeight();
                bombImage2 = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
            case 4:
                loadIcons();
                animList = new Sprite[2];
                animList[0] = new Sprite("/aniPropRefresh.png", "/aniPropRefresh.crd");
                animList[1] = new Sprite("/aniPropTipBuy.png", "/aniPropTipBuy.crd");
                animList[0].setAnimation(0);
                animList[0].setLoop(true);
                animList[1].setAnimation(0);
                animList[1].setLoop(true);
                rightMenuIcons = new Image[5];
                rightMenuSelectedIcons = new Image[5];
                for (byte i = 0; i < 4; i++) {
                    rightMenuIcons[i] = GameUtils.loadImage("menu/rightMenu/" + i);
                    rightMenuSelectedIcons[i] = GameUtils.loadImage("menu/rightMenu/" + i + i);
                }
                // The fifth entry takes its normal image from the left menu and its highlighted
                // image from "menu/rightMenu/back".
                rightMenuIcons[4] = GameUtils.loadImage("menu/leftMenu/0");
                rightMenuSelectedIcons[4] = GameUtils.loadImage("menu/rightMenu/back");
                bankHeight = (byte) rightMenuIcons[0].getHeight();
                bombImage2 = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
        }
    }

    /**
     * Frees what loadResources loaded for the current menuState. It must run before menuState
     * changes and only after that state was loaded, since the arrays are read without null checks.
     */
    private void releaseResources() {
        diamondFrameImage = null;
        switch (menuState) {
            case 0:
                for (byte i = 0; i < comboImages.length; i++) {
                    comboImages[i] = null;
                    menuIconsSelected[i] = null;
                }
                comboImages = null;
                menuIconsSelected = null;
                mainBackground = null;
                lockImage2 = null;
                break;
            case 1:
                for (byte i = 0; i < gameMenuIcons.length; i++) {
                    gameMenuIcons[i] = null;
                }
                gameMenuIcons = null;
                fillImages = null;
                bombImage2 = null;
                backButton = null;
                iceBlockImage = null;
                aniData = null;
                aniImage = null;
                for (byte i = 0; i < aniPool.length; i++) {
                    aniPool[i] = null;
                }
                aniPool = null;
                break;
            case 2:
                lockImage = null;
                iceBlockImage = null;
                rectYesImage = null;
                helpImage = null;
                numScoreImage = null;
                lockedImage = null;
                boltImage = null;
                exitImage = null;
                bombImage2 = null;
                backButton = null;
                break;
            case 3:
                for (byte i = 0; i < digitImagesA.length; i++) {
                    digitImagesA[i] = null;
                    digitImagesB[i] = null;
                }
                digitImagesB = null;
                digitImagesA = null;
                bombImage2 = null;
                backButton = null;
                break;
            case 4:
                for (byte i = 0; i < rightMenuIcons.length; i++) {
                    rightMenuIcons[i] = null;
                    rightMenuSelectedIcons[i] = null;
                }
                rightMenuSelectedIcons = null;
                rightMenuIcons = null;
                bombImage2 = null;
                backButton = null;
                break;
        }
        // Requests a collection so the dropped images can be reclaimed before the next page loads.
        System.gc();
    }

    public final void handleInput(final int keyCode, final int keyState, final int pressType) {
        System.out.println("按下了" + keyCode + "键");
        // An open overlay takes every key and nothing else on this screen reacts.
        if (overlay != null) {
            overlay.handleInput(keyCode, keyState, pressType);
            return;
        }
        // While the hint panel is running or active it receives the keys and the screen does not.
        if (animator != null) {
            if (animator.running || animator.active) {
                animator.handleInput(keyCode, keyState, pressType);
            }
        }
        // The state is read again after the animator has handled the key, so a key that ends the
        // hint falls through to the screen in the same press.
        if (animator != null) {
            if (animator.running || animator.active) {
                return;
            }
        }
        // Key bits 5 and 6 swap roles when debugMode is set
        switch (currentStatus) {
            case 1:
                handleMenuKey(keyCode, keyState, pressType);
                break;
            case 2:
                // Keys are ignored while the game world is running.
                if (MainCanvas.world.running) {
                    break;
                }
                handleKeyPress2(keyCode, keyState, pressType);
                break;
            case 3:
                handleKey(keyState);
                break;
            case 100:
                // In states 100 and 108 the back key returns to savedState. In state 101 it goes
                // to state 3.
                if ((!ConfigLoader.debugMode && GameUtils.testBit(keyState, 6))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keyState, 5))) {
                    currentStatus = savedState;
                } else if ((!ConfigLoader.debugMode && GameUtils.testBit(keyState, 5))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keyState, 6))) {
                    // The other soft key sends request 1, 10 through the client.
                    Run.client.sendRequest(1, 10);
                }
                break;
            case 101:
                if ((!ConfigLoader.debugMode && GameUtils.testBit(keyState, 6))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keyState, 5))) {
                    currentStatus = 3;
                } else if ((!ConfigLoader.debugMode && GameUtils.testBit(keyState, 5))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keyState, 6))) {
                    Run.client.sendRequest(1, 10);
                } else if (GameUtils.testBit(keyState, 2) || GameUtils.testBit(keyState, 9)) {
                    // Acts only when boardWidth is larger than cursorStep.
                    if (boardWidth > cursorStep) {
                        boardWidth = boardHeight;
                        boardHeight = boardWidth - cursorStep;
                    }
                } else if ((GameUtils.testBit(keyState, 3) || GameUtils.testBit(keyState, 13))
                        && boardWidth != comboCounter) {
                    // Raises boardWidth by cursorStep, capped at comboCounter, and keeps the old
                    // value in boardHeight. For example, step 10, cap 35 and width 30 give width
                    // 35 and boardHeight 30. Nothing happens once boardWidth equals comboCounter.
                    if (boardWidth + cursorStep < comboCounter) {
                        boardHeight = boardWidth;
                        boardWidth += cursorStep;
                    } else {
                        boardHeight = boardWidth;
                        boardWidth = comboCounter;
                    }
                }
                break;
            case 108:
                if ((!ConfigLoader.debugMode && GameUtils.testBit(keyState, 6))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keyState, 5))) {
                    currentStatus = savedState;
                } else if (((!ConfigLoader.debugMode && GameUtils.testBit(keyState, 5))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keyState, 6)))
                        && currentScore > 0 && currentScore <= 9999999) {
                    // Only scores from 1 to 9999999 are uploaded; zero and larger values do
                    // nothing.
                    Run.client.uploadScore(currentScore, "", 0, 0, "", "", "");
                    System.out.println("---------------------------------->执行上传积分语句");
                }
                break;
        }
    }

    /**
     * Returns 1 or 2 for the first or second rectangle in buttonRects, each held as left, top,
     * right, bottom, and 0 otherwise. Bounds are exclusive, so a point on an edge misses, and the
     * first rectangle wins where they overlap.
     */
    private byte hitTestButton(final int x, final int y) {
        if (x > buttonRects[0][0] && y > buttonRects[0][1] && x < buttonRects[0][2] && y < buttonRects[0][3]) {
            return 1;
        }
        if (x > buttonRects[1][0] && y > buttonRects[1][1] && x < buttonRects[1][2] && y < buttonRects[1][3]) {
            return 2;
        }
        return 0;
    }

}
