package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameData extends BaseScreen {
    private String message = null;
    private boolean ready;
    private static boolean levelStarted;
    private int comboCounter;
    private Image footerImage = null;
    public static long startTime;
    public static byte currentStatus;
    private byte bonusValue;
    private int boardCols = 8;
    private int boardRows = 7;
    private byte index2x;
    private byte index4x;
    private byte index6x;
    private byte bonusLevel;
    private boolean bigWinMode;
    private boolean canMove;
    private int[][] gemGrid;
    private int[][] cellMarks;
    public static byte difficulty3;
    public static int currentLevel;
    public static int[] statCounters;
    private static int[] lessonShownFlags;
    private SpriteData sameDiamondEffectData;
    private Image gemImage;
    private Vector animations;
    private int itemsUsed;
    private String[] labels;
    private Image bufferImage;
    private boolean bufferReady;
    private byte bufferAlpha;
    private Graphics bufferGraphics;
    private byte levelType;
    private byte clickState;
    private String[] listItems;
    private byte step;
    private Animation boardAni;
    private Image bombImage2;
    private Image backButton;
    private byte colorMode;

    /**
     * Each call counts as one item use and raises the multiplier 1 → 2, then by 2 per call (2 → 4
     * → 6), capped at 6. A level of 0 also becomes 2.
     */
    private void advanceMultiplier() {
        itemsUsed++;
        if (bonusLevel == 1) {
            bonusLevel = 2;
        } else {
            bonusLevel += 2;
        }
        if (bonusLevel > 6) {
            bonusLevel = 6;
        }
        // Only levels 2, 4 and 6 have an image index. Any other level leaves bonusValue at its
        // previous value.
        if (bonusLevel == 2) {
            bonusValue = index2x;
        } else if (bonusLevel == 4) {
            bonusValue = index4x;
        } else if (bonusLevel == 6) {
            bonusValue = index6x;
        }
        System.out.println(new StringBuffer("设置加倍数为： ").append(bonusLevel).toString());
        System.out.println(new StringBuffer("设置加倍数图片下标为为： ")
                .append(bonusValue).toString());
    }

    private void spawnGems(int value) {
        System.out.println(new StringBuffer("idx ").append(value).toString());
        itemsUsed++;
        // The off-screen buffer is rebuilt at full screen size with alpha 0 on every call, so any
        // earlier fade restarts from transparent.
        if (GameUtil.enabled) {
            bufferImage = null;
            bufferGraphics = null;
            bufferImage = Image.createImage(screenWidth, screenHeight);
            bufferAlpha = 0;
            bufferReady = true;
            bufferGraphics = bufferImage.getGraphics();
        }
        // Status 2 is the tutorial state set in showTutorial, so tutorial uses are not added to
        // statCounters[5].
        if (currentStatus != 2) {
            statCounters[5]++;
        }
        // Every cell holding this gem value is emptied and marked 1 before clearMatches runs, so
        // that pass sees all the removed cells at once. If no cell matches, only the item count
        // and the fixed clear count of 7 change.
        for (byte row = 0; row < boardRows; row++) {
            for (byte col = 0; col < boardCols; col++) {
                if (gemGrid[row][col] == value) {
                    animations.addElement(new Tile(this, gemImage, sameDiamondEffectData, row, col));
                    gemGrid[row][col] = 0;
                    cellMarks[row][col] = 1;
                }
            }
        }
        clearMatches();
        addToClearNumber(7);
    }

    /**
     * Restores the full 8x7 board that showTutorial may have shrunk to 4x7. Status and mode flags
     * are reset before setGameMode, so that call sees the non-tutorial state.
     */
    private void resetBoard(byte mode) {
        boardCols = 8;
        boardRows = 7;
        levelType = -1;
        currentStatus = 1;
        bigWinMode = false;
        setGameMode(mode);
    }

    /**
     * Loads the lesson texts for the given levelType, marks the lesson as shown and saves the
     * flags. Levels 4, 5 and 7 set no flag. The flag slots do not follow case order: 0→0, 3→1,
     * 6→2, 10→3, 11→4, 12→5, 8→6, 13→7, 14→8.
     */
    private void showTutorial(byte levelType) {
        // Stage is reset first because the new board animation is sized from Stage.width and
        // Stage.height.
        Stage.reset();
        boardAni = new Animation(Stage.width, Stage.height);
        boardAni.setAnimationIndex(0);
        boardAni.loopsLeft = 0;
        System.out.println("rmsIsLessonShowed begin");
        for (byte row = 0; row < lessonShownFlags.length; row++) {
            System.out.print(new StringBuffer("  [").append(row).append("] ").append(lessonShownFlags[row]).toString());
        }
        System.out.println("end");
        // Unless colorMode is 16, lessons use a narrow 4-column board. resetBoard restores 8
        // columns.
        if (colorMode != 16) {
            boardCols = 4;
            boardRows = 7;
        }
        currentStatus = 2;
        // Step 0 selects the first text of each lesson. Every case wraps labels[step] to a width
        // of 180.
        step = 0;
        this.levelType = levelType;
        switch (this.levelType) {
            case 0:
                labels = new String[]{"欢迎来到宝石风暴-迷情世界！",
                        "游戏前先熟悉一下界面。",
                        "这里是游戏得分",
                        "这里是本关倒计时",
                        "这个是 过关需要达到的分数",
                        "这是重排道具，按*键使用，使用后会重新排列屏幕中的宝石",
                        "按下*键，使用一次重排道具吧！",
                        "这是换位道具，按#键使用。使用后可互换任意2个宝石位置。",
                        "按下#键，使用一次换位道具吧！",
                        "换位道具使用成功！",
                        "主界面介绍完了，下面学一下游戏玩法吧！",
                        "按5/确定键选中当前宝石",
                        "按方向键或者2/4/6/8与其他宝石互换位置，使得三个及以上同色的宝石相连",
                        "这样不能消除！\n请按5/确定键重试一次！",
                        "恭喜，消除成功！",
                        "此进度条是“大赢家”模式开关，消除宝石时增长，当进度满时“大赢家”模式被激活。",
                        "此模式下得分加倍，效果可与分数加倍道具叠加，最多可加6倍！",
                        "好了,接下来挑战第一关吧！"};
                // resetLevel runs after the lesson texts are set and before the lesson's flag is
                // marked.
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[0] = 1;
                break;
            case 3:
                labels = new String[]{"恭喜进入第二关！\n开启了三种道具！同时消除三个以上宝石即可随机获得道具",
                        "道具炸弹：消除炸弹所在的宝石就能触发该道具！爆炸范围3X3！。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着炸弹道具的宝石以触发炸弹道具",
                        "道具炸弹使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[1] = 1;
                break;
            case 4:
                canMove = true;
                labels = new String[]{"分数加倍：5次之内分数*2！叠加使用最多*6！",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着双倍道具的宝石以触发双倍道具",
                        "道具双倍使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                break;
            case 5:
                canMove = true;
                labels = new String[]{"道具冻结：时间冻结3秒。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着冻结道具的宝石以触发时间冻结道具",
                        "道具时间冻结使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                break;
            case 6:
                canMove = true;
                labels = new String[]{"开启新道具：十字闪和光链！",
                        "道具十字闪： 触发后可以消除触发宝石所在行和列的其他全部宝石。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着十字闪道具的宝石以触发十字闪道具",
                        "道具十字闪使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[2] = 1;
                break;
            case 7:
                canMove = true;
                labels = new String[]{"道具光链：触发后可以消除和触发宝石相同颜色的其他所有宝石。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着光链道具的宝石以触发道具光链。",
                        "道具光链使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                break;
            case 8:
                labels = new String[]{"屏幕中出现了新的宝石，这下难度增加了好多啊！",
                        "按5/确定键继续游戏吧"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[6] = 1;
                break;
            case 10:
                labels = new String[]{"屏幕中出现了冰冻的宝石，难度增加了。",
                        "冰冻的宝石是不可移动的，消除冰冻的宝石会首先消除冰块，不会消除宝石。",
                        "道具火球在触发后可以消融冰块。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着火球道具的宝石以触发道具火球。",
                        "道具火球使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[3] = 1;
                break;
            case 11:
                labels = new String[]{"屏幕中出现了一个石头，难度又增加了。",
                        "石头可以用道具碎石焰消除。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着碎石焰道具的宝石以触发道具碎石焰。",
                        "道具碎石焰使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[4] = 1;
                break;
            case 12:
                labels = new String[]{"屏幕中出现了一个冰冻的石头，难度又增加了。",
                        "冰冻的石头需要先用火球消除冰冻，再用道具碎石焰消除石头。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着火球道具的宝石以触发道具火球。",
                        "道具火球使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着碎石焰道具的宝石以触发道具碎石焰。",
                        "道具碎石焰使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[5] = 1;
                break;
            case 13:
                labels = new String[]{"欢迎来到计时模式！",
                        "计时模式规则很简单，那就是在3分钟内尽力获得最高分！",
                        "准备好了吗？那么就开始吧！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[7] = 1;
                break;
            case 14:
                labels = new String[]{"欢迎来到挑战模式！",
                        "挑战模式有无尽的关卡，你需要在3分钟内获取规定的分数，这样才能进入下一关！",
                        "准备好了吗？那么就开始吧！"};
                listItems = GameUtil.wrapText(labels[step], 180);
                resetLevel();
                // Only the challenge-mode lesson loads level parameters, and it does so after
                // resetLevel.
                setLevelParams();
                lessonShownFlags[8] = 1;
                break;
        }
        clickState = 1;
        // Flags are saved only after the switch has marked the lesson, so a lesson counts as shown
        // once it has started.
        saveLessonRecords();
        System.out.println("rmsIsLessonShowed");
        for (byte row = 0; row < lessonShownFlags.length; row++) {
            System.out.print(new StringBuffer("  [").append(row).append("] ").append(lessonShownFlags[row]).toString());
        }
        System.out.println("end");
    }

    /**
     * For left-handed play, the back and bomb icons swap soft-key sides.
     */
    private void paintBackground(Graphics graphics) {
        if (Settings.leftHanded) {
            GameUtil.drawSoftKeyIcons(graphics, backButton, bombImage2, 4);
            return;
        }
        GameUtil.drawSoftKeyIcons(graphics, bombImage2, backButton, 4);
    }
}
