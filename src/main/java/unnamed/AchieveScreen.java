/*
 * Shows the achievement list as a four-row scrolling window over the 29 entries of achieveNames.
 * Each row is marked completed from its bit in GameBoard.unlockedAchievements, or shows progress
 * from GameBoard.statCounters against achieveGoals, and the goal hint of the selected row is drawn
 * below the list. paint both draws and advances every animation (two sweeping star lines, a star
 * burst and two bobbing hand images), so update does nothing and the animation speed follows the
 * paint rate. handleInput moves selectedIndex and shifts scrollOffset so the selection stays among
 * the four visible rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AchieveScreen
        extends BaseScreen {
    /**
     * Row layout as {x, top y, highlight width, row pitch}, so row r of the window is drawn at y =
     * 62 + 25 * r.
     */
    private final int[] listBounds = {75, 62, 160, 25};
    /**
     * Goal hint layout as {x, y, wrap width in pixels}.
     */
    private final int[] goalBounds = {58, 177, 220};
    /**
     * Pixel offsets applied to the hand images, one entry per paint; each value repeats twice, so
     * a full bob lasts six paints.
     */
    private final int[] blinkPattern = {1, 1, 2, 2, 3, 3};
    private byte blinkIndex;
    private PngTextRenderer textDrawer;

    /**
     * Index into the three achievement arrays, kept in 0..28 by handleInput.
     */
    private int selectedIndex;
    /**
     * First visible row, kept in 0..25 so the four drawn rows never index past 28.
     */
    private int scrollOffset;

    /**
     * Target per achievement, sharing its index with achieveNames and achieveHints; its length
     * also bounds selection and scrolling. Rows that show no progress fraction still hold an entry
     * here, such as the 0 at index 23.
     */
    public static final int[] achieveGoals = {
            7, 1, 50, 100,
            1, 30, 1, 30, 1, 30, 1, 30,
            1, 30, 1, 30,
            100, 300, 3000,
            15, 25,
            20, 40,
            0,
            2000, 5000, 10000,
            1, 20
    };

    /**
     * Row captions, drawn as the start of each list line.
     */
    public static final String[] achieveNames = {
            "七彩宝石", "碎石新手", "碎石达人", "碎石大王",
            "绝境逢生", "再接再厉", "炸弹新手", "粉身碎骨",
            "闪电新手", "电闪雷鸣", "光链新手 ", "千锤百炼",
            "换位新手", "换位达人", "破冰新手", "破冰大师",
            "消除新星", "消除能人", "消除狂人", "脑白金",
            "脑黄金", "超级连击", "核武器",
            "经典玩家", "暴发户", "大富翁", "大富豪",
            "挑战新手", "东方不败"
    };

    /**
     * Goal descriptions, drawn after "目标：" for the selected row only.
     */
    public static final String[] achieveHints = {
            "开启所有宝石颜色", "消除石头1个", "消除石头50个", "消除石头100个",
            "系统自动重排1次", "系统自动重排30次", "使用炸弹1次", "使用炸弹30次",
            "使用十字闪1次", "使用十字闪30次", "使用光链1次", "使用光链30次",
            "使用换位1次", "使用换位30次", "使用火球1次", "使用火球30次",
            "消除宝石100颗", "消除宝石300颗", "消除宝石3000颗",
            "连续15关没有使用换位", "连续25关没有使用换位",
            "一次性消除20颗宝石", "一次性消除40颗宝石",
            "完成所有经典模式关卡",
            "时间模式达到2000分", "时间模式达到5000分",
            "时间模式达到10000分", "挑战模式完成1关", "挑战模式完成20关"
    };

    private Image handImage = null;
    private int handHalfWidth;
    private int handHeight;
    private Image[] rectImages;
    private int rect0Height;
    private int rect1Height;
    private Image[] titleImages = null;
    private Image backImage = null;
    private final int[][] titlePositions = {{119, 11}, {68, 36}};

    /**
     * Horizontal span 49..271 that both star lines sweep across; its length of 222 is also the
     * clip width.
     */
    private final int[] lineRange = {49, 271};
    private int lineWidth;

    /**
     * Star burst sprite that is played at the line ends once per sweep.
     */
    private Sprite animation = null;
    private Image starLine = null;
    private boolean starVisible;
    /**
     * lineX1 is the left edge of the top line, which moves right; lineX2 is the left edge of the
     * bottom line, which moves left.
     */
    private int lineX1;
    private int lineX2;

    /**
     * Touch areas for getRegion: two row bands sharing the column span 48..270.
     */
    private final int[][] rowBounds = {{37, 56}, {162, 180}};
    private final int[] columnBounds = {48, 270};

    public AchieveScreen() {
        this.animation = new Sprite("/aniStar.png", "/aniStar.crd");
        this.starLine = GameUtils.loadImage("starLine");
        this.lineWidth = this.starLine.getWidth();
        // The top line starts fully left of the span so it slides in from the left edge, and the
        // bottom line starts at the right end.
        this.lineX1 = lineRange[0] - lineWidth;
        this.lineX2 = this.lineRange[1];
        this.backImage = GameUtils.loadImage("button/back");
        this.handImage = GameUtils.loadImage("achieve/hand");
        // Half the image width and the full height are passed to GameUtils.drawDigitFrame as the
        // cell size, with cells 0 and 1 selected in paint.
        this.handHalfWidth = (this.handImage.getWidth() / 2);
        this.handHeight = this.handImage.getHeight();
        this.titleImages = new Image[2];
        for (byte i = 0; i < this.titleImages.length; i = (byte) (i + 1)) {
            this.titleImages[i] = GameUtils.loadImage(new StringBuffer().append("achieve/title").append(i).toString());
        }
        this.rectImages = new Image[3];
        for (byte i = 0; i < this.rectImages.length; i = (byte) (i + 1)) {
            this.rectImages[i] = GameUtils.loadImage(new StringBuffer().append("achieve/rect").append(i).toString());
        }
        this.rect0Height = this.rectImages[0].getHeight();
        this.rect1Height = this.rectImages[1].getHeight();
        this.textDrawer = new PngTextRenderer();
        // Opens with rows 0..3 visible and the third entry highlighted.
        this.scrollOffset = 0;
        this.selectedIndex = 2;
    }


    public final void paint(Graphics graphics) {
        // Three background strips stacked top to bottom, each placed below the heights of the ones
        // above it; anchor 20 is TOP|LEFT.
        graphics.drawImage(this.rectImages[0], 0, 0, 20);
        graphics.drawImage(this.rectImages[1], 0, this.rect0Height, 20);
        graphics.drawImage(this.rectImages[2], 0, this.rect0Height + this.rect1Height, 20);


        graphics.drawImage(this.titleImages[0], this.titlePositions[0][0], this.titlePositions[0][1], 0);
        graphics.drawImage(this.titleImages[1], this.titlePositions[1][0], this.titlePositions[1][1], 0);


        // A one-pixel-high clip means only a single scan line of starLine shows at y 34, limited
        // to x 49..270.
        graphics.setClip(this.lineRange[0], 34, this.lineRange[1] - this.lineRange[0], 1);
        graphics.drawImage(this.starLine, this.lineX1, 34, 0);
        graphics.setClip(this.lineRange[0], 217, this.lineRange[1] - this.lineRange[0], 1);
        graphics.drawImage(this.starLine, this.lineX2, 217, 0);
        // Restores the full-screen clip before anything else is drawn.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // Both lines move 5 px per paint and reset together once the top line's left edge reaches
        // 271; for an image 40 px wide that is 49 paints after starting at 9.
        this.lineX2 -= 5;
        this.lineX1 += 5;
        if (this.lineX1 >= this.lineRange[1]) {
            this.lineX1 = (this.lineRange[0] - this.lineWidth);
            this.lineX2 = this.lineRange[1];
        }
        // Fires once per sweep, when the top line's midpoint passes x 271; starVisible blocks any
        // retrigger until the sprite reaches its last frame.
        if ((!this.starVisible) && (this.lineX1 + this.lineWidth / 2 > this.lineRange[1])) {
            this.starVisible = true;
            this.animation.setAnimationIndex(0);
        }
        if (this.animation.frameIndex == this.animation.frameTotal - 1) {
            this.starVisible = false;
        }
        if (this.starVisible) {
            // The burst is drawn at the right end of the top line and the left end of the bottom
            // line, where each sweep finishes.
            this.animation.paintCells(graphics, this.lineRange[1], 34);
            this.animation.paintCells(graphics, this.lineRange[0], 217);
            this.animation.advance();
        }


        // Highlight box behind the selected row. For selected 2 and scroll 0 it sits at x 73, y 62
        // + 25 * 2 - 2 = 110, and is 164 wide and 25 / 2 + 8 = 20 tall.
        graphics.setColor(1262425);
        graphics.fillRect(this.listBounds[0] - 2, this.listBounds[1] + this.listBounds[3] * (this.selectedIndex - this.scrollOffset) - 2, this.listBounds[2] + 4, this.listBounds[3] / 2 + 8);


        // Exactly four rows are drawn, which assumes at least four achievements.
        for (int row = 0; row < 4; row++) {
            int index = this.scrollOffset + row;
            int x = this.listBounds[0];
            int y = this.listBounds[1] + this.listBounds[3] * row;

            StringBuffer text = new StringBuffer(achieveNames[index]);

            // one bit per achievement marks it as completed
            if ((GameBoard.unlockedAchievements >> index & 1) == 1) {
                // Completed rows are drawn in white with "(已完成)" appended.
                text.append("(已完成)");
                this.textDrawer.drawText(graphics, text.toString(), 16777215, x, y, 20);
            } else {
                // counter picks the statCounters slot that tracks this achievement's progress.
                // Zero means no fraction is shown, and rows 0 and 21 to 26 get "(未完成)" instead.
                int counter = 0;
                switch (index) {
                    case 0:
                        counter = 0;
                        text.append("(未完成)");
                        break;
                    case 1:
                    case 2:
                    case 3:
                        counter = 1;
                        break;
                    case 4:
                    case 5:
                        counter = 2;
                        break;
                    case 6:
                    case 7:
                        counter = 3;
                        break;
                    case 8:
                    case 9:
                        counter = 4;
                        break;
                    case 10:
                    case 11:
                        counter = 5;
                        break;
                    case 12:
                    case 13:
                        counter = 6;
                        break;
                    case 14:
                    case 15:
                        counter = 7;
                        break;
                    case 16:
                    case 17:
                    case 18:
                        counter = 8;
                        break;
                    case 19:
                    case 20:
                        counter = 9;
                        break;
                    case 21:
                    case 22:
                        counter = 0;
                        text.append("(未完成)");
                        break;
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        counter = 0;
                        text.append("(未完成)");
                        break;
                    case 27:
                    case 28:
                        counter = 13;
                        break;
                }
                // Appends progress as "(current/goal)"; for row 2 with statCounters[1] at 12 the
                // line reads "碎石达人(12/50)".
                if (counter != 0) {
                    text.append("(");
                    text.append(GameBoard.statCounters[counter]);
                    text.append("/");
                    text.append(achieveGoals[index]);
                    text.append(")");
                }
                // Unfinished rows use grey 0xA0A0A0.
                this.textDrawer.drawText(graphics, text.toString(), 10526880, x, y, 20);
            }
            text.delete(0, text.length() - 1);
        }


        // Hand cell 0 sits above the list and moves up by the current offset; cell 1 sits below
        // and moves down, so the pair spreads apart and back.
        GameUtils.drawDigitFrame(graphics, this.handImage, (byte) 0, 151, 42 - this.blinkPattern[this.blinkIndex], this.handHalfWidth, this.handHeight);
        GameUtils.drawDigitFrame(graphics, this.handImage, (byte) 1, 151, 167 + this.blinkPattern[this.blinkIndex], this.handHalfWidth, this.handHeight);
        this.blinkIndex = (byte) (this.blinkIndex + 1);
        if (this.blinkIndex > this.blinkPattern.length - 1) {
            this.blinkIndex = 0;
        }


        StringBuffer goalText = new StringBuffer();
        // Shows the hint of the selected row, wrapped to goalBounds[2] = 220 px.
        goalText.append("目标：").append(achieveHints[this.selectedIndex]);

        this.textDrawer.drawTextLines(graphics, GameUtils.wrapText(goalText.toString(), this.goalBounds[2]), 16777215, 2, this.goalBounds[0], this.goalBounds[1], 20);
        // The back button is drawn in the corner that matches the exit key: bottom-left (anchor
        // 36) in debug mode, bottom-right (anchor 40) otherwise.
        if (ConfigLoader.debugMode) {
            graphics.drawImage(this.backImage, 4, this.screenHeight - 4, 36);
        } else {
            graphics.drawImage(this.backImage, this.screenWidth - 4, this.screenHeight - 4, 40);
        }
    }


    public final void handleInput(int keysHeld, int keysPressed, int keysReleased) {
        // Held keys count as well as presses, so holding bit 0 or bit 9 moves up one row on every
        // call.
        if ((GameUtils.testBit(keysHeld, 0)) || (GameUtils.testBit(keysHeld, 9)) || (GameUtils.testBit(keysPressed, 0)) || (GameUtils.testBit(keysPressed, 9))) {
            this.selectedIndex -= 1;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            // When the selection goes above the window, the window scrolls up one row.
            if (this.selectedIndex - this.scrollOffset < 0) {
                this.scrollOffset -= 1;
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
            }
        }
        if ((GameUtils.testBit(keysHeld, 1)) || (GameUtils.testBit(keysHeld, 15)) || (GameUtils.testBit(keysPressed, 1)) || (GameUtils.testBit(keysPressed, 15))) {
            this.selectedIndex += 1;
            if (this.selectedIndex > achieveGoals.length - 1) {
                this.selectedIndex = (achieveGoals.length - 1);
            }
            // Keeps selectedIndex - scrollOffset at 3 or less; for example, selected 3 at scroll 0
            // moving down gives 4, and scroll becomes 1.
            if (this.selectedIndex - this.scrollOffset > 3) {
                this.scrollOffset += 1;
                if (this.scrollOffset > achieveGoals.length - 4) {
                    this.scrollOffset = (achieveGoals.length - 4);
                }
            }
        }
        // Exit is bit 6 normally and bit 5 in debug mode; only running is cleared.
        if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)))) {
            this.running = false;
        }
    }


    /**
     * Returns 0 for the top band (y 37..56) and 1 for the bottom band (y above 162 up to 180),
     * both within x 48..270; any other point goes to GameUtils.getButtonAt.
     */
    public final int getRegion(int x, int y) {
        byte region;
        if ((x >= this.columnBounds[0]) && (x <= this.columnBounds[1]) && (y >= this.rowBounds[0][0]) && (y <= this.rowBounds[0][1])) {
            region = 0;
        } else if ((x >= this.columnBounds[0]) && (x <= this.columnBounds[1]) && (y > this.rowBounds[1][0]) && (y <= this.rowBounds[1][1])) {
            region = 1;
        } else {
            region = GameUtils.getButtonAt(x, y);
        }
        return region;
    }

    /**
     * Empty because paint advances all animation state itself.
     */
    public final void update() {
    }
}
