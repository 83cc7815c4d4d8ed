package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen and its 7-row by 8-column board. All grids are indexed [row][col]. In gemGrid, 0
 * is empty, 1 to 7 are gem colours and 8 is a stone.
 *
 * Game screen that draws the board's score panel and, once per game, decides the round is over for
 * the current mode, records stats and best scores, then runs the closing animation.
 *
 * Game screen painted according to the static currentStatus. Play and lesson draw the board with
 * its clock and effects, menu draws the menu pages, and the upload and rank statuses draw the upload
 * prompt, its reply, or the loading page and the ranking table.
 *
 * Screen that runs both the menu levels (menuState 0 main, 1 game menu, 2 level grid, 3 in-game
 * actions, 4 item bank) and the board play loop driven by currentStatus.
 *
 * Board screen that turns tap coordinates into key codes; -1 means nothing was hit, and 4 comes
 * back for a repeated tap on a selected item, a tap on a locked cell, and so on.
 *
 * Screen that loads, draws and releases the menu pages chosen by menuState, and routes keys by
 * currentStatus.
 */
// 游戏主界面.
public final class GameBoard extends BaseScreen
{
	private static final byte GAME_STATUS_PLAY = 1;
	private static final byte GAME_STATUS_LESSON = 2;
	private static final byte GAME_STATUS_MENU = 3;
	/**
	 * Same value as GAME_STATUS_LESSON, so in lesson status paint holds the item-mode prompt back
	 * and draws it after the tutorial layer, not before the animations.
	 */
	private static final int STATUS_NULL = 2;
	private static final int STATUS_UPLOAD_REPLY = 100;
	private static final int STATUS_RANK_LIST = 101;
	private static final int RANK_LOADING = 0;
	private static final int RANK_FAILED = 1;
	private static final int STATUS_UPLOAD_PROMPT = 108;
	private String message = null; // 快速消息
	private boolean uploadCheckDone; // 是否准备开始游戏动画
	private final String[] loadingTexts = { "加载中. . .", "联网失败！" };
	private byte state;
	private static boolean rankRequestPending; // 启动计时器
	private String[][] rankRows;
	private String uploadReplyText;
	/**
	 * Read by position in drawRankBackground: 0 to 3 are colours, 4 to 11 are frame widths and arcs,
	 * and 12 to 20 are sizes and positions. Reordering entries changes the drawn layout.
	 */
	/**
	 * Fixed ranking-page geometry. paint reads entries 13, 14, 17, 19 and 20 (30, 10, 306, 60,
	 * 30).
	 */
	private final int[] layout =
	{
		16644007, 10577182, 16754688, 16644007, 3, 3, 2, 15, 3, 8, 2, 4, 150, 30, 10, 50, 4, 306, 125, 60, 30
	};
	// 关卡积分红榜名称
	private final String[] columnTitles =
	{
		"积分榜单", "排名", "玩家姓名", "积分"
	};
	/**
	 * columnOffsets[3] also sets the rank row step used in onResponse.
	 */
	/**
	 * Offsets for the ranking table: entry 0 shifts the header row down, entry 1 shifts the rank
	 * column right, and entry 3 is the row spacing.
	 */
	// 红榜column
	private final byte[] columnOffsets =
	{
		10, 5, 5, 25
	};
	private int rankPageSize; // 光标移动步长
	private int rankRowCount;
	private int rankPageEnd;
	private int rankPageStart;
	private String[] messageLines = null;
	private final String[] buttonLabels =
	{
		"免费上传", "返回游戏", "进入QQ社区", "返回"
	};
	private boolean nestedPause;
	private BaseScreen mainScreen = null;
	private BaseScreen overlay = null;
	private final int[] starLineRange =
	{
		17, 222
	};
	private int starLineWidth;
	private Image starLineImage = null;
	private Image footerImage = null; // 将军底栏/时间分数 框
	private Image backImage = null; // game背景
	private Image menuButtonImage = null;
	private Image shopButtonImage = null;
	private Image numPropImage = null; // 道具个数
	private Image scoreNumberFont = null;
	private Image numTimeImage = null; // 时间
	private Image footerTextFont = null; // 将军底栏/关卡
	private Image footerBarFont = null; // 将军底栏/分数
	private Image bonusBarImage = null; // 时间框/时间条
	private Image barEndImage = null; // 时间框/未方块
	private Image barTailImage = null; // 时间/将军
	private Image restartImage = null; // 重做
	private Image tipImage = null; // 提示
	private Image crossImage = null;
	private Image sameImage = null;
	private Image frozenIcon = null;
	private Image clearScoreImage = null; // 消除随机乘积倍数
	private Image moreScoreImage = null; // 查看随机加分
	// 消除效果图片
	private Image clearEffectImage = null; // 宝石消除动画
	private Image iceImage = null; // 冰块
	/**
	 * 游戏数据
	 */
	private long challengeTarget;
	private int displayMinutes;
	// 计时模式下与 timerCount * timerSlice 比较，决定是否落下特殊宝石
	private int displaySeconds;
	//游戏中计时变量
	public static long startTime; // 开始时间
	public static long frameTime2; // 游戏时间
	private long freezeDurationMs;
	private long freezeStartTime;
	private long playSeconds;
	private byte clearedThisTurn;
	//石头数量
	private int stoneCount; // 初始石头数量
	private int iceCount; // ICE
	private int bonusTimer;
	private byte multiplierUseCount;
	private byte chainStreak;
	private int clipHeight;
	private byte scrollPos;
	//冰冻数量
	private byte frozenGemQuota; // 最多可消除宝石种类
	//下落石头的剩余数量
	private byte stoneQuota; // 关卡普通目标
	//下落冰封石头的剩余数量
	private byte frozenStoneQuota; // 最多可消除石头数量
	private byte challengeLevel; // 挑战模式关卡等级
	//游戏模式
	private byte gameMode; // 游戏模式
	private int lastAddedClear;
	//移动速度
	private int moveSpeed;
	//由移动速度换算：30 / moveSpeed
	private int dropInterval;
	//准备切换界面前的状态值
	private byte savedState; // 存盘前状态
	private int slideOffset;
	private int clearPhaseFrame;
	//交换的第一颗宝石的列
	//光标在棋盘上的列和行
	private int cursorCol;
	//交换的第一颗宝石的行
	private int cursorRow;
	//交换的第二颗宝石的列
	private int anchorCol;
	//交换的第二颗宝石的行
	private int anchorRow;
	//经过的时间
	//游戏中计时变量
	private long remainingSeconds;
	private int bonusCount; // 清除宝石计数
	private int frameStep;
	private byte timeLimitIndex;
	//游戏状态
	/**
	 * refreshPrompt acts only while this is 2, and level 8 sets it to 1 when that level's text
	 * ends.
	 */
	//游戏中的状态值
	public static byte currentStatus; // 游戏运转状态
	//可交换宝石的行
	private int targetRow;
	//可交换宝石的列
	private int targetCol;
	private int lastClearScore;
	//最后一次消除位置的列
	private int lastMatchCol;
	//最后一次消除位置的行
	private int lastMatchRow;
	private byte multiplierImageIndex;
	private byte scriptIndex;
	private int[][] levelScript = null;
	private final int[][][] spawnTable = { { { 30, 1 } }, { { 30, 1 } }, { { 30, 2 }, { 60, 1 } }, { { 30, 2 }, { 60, 1 } },
			{ { 20, 3 }, { 40, 2 }, { 60, 1 } }, { { 20, 3 }, { 40, 2 }, { 60, 1 } }, { { 20, 1 }, { 40, 2 }, { 60, 1 }, { 80, 3 } },
			{ { 20, 1 }, { 40, 2 }, { 60, 1 }, { 80, 3 } }, { { 20, 1 }, { 40, 2 }, { 60, 1 }, { 80, 3 } },
			{ { 20, 1 }, { 40, 2 }, { 60, 1 }, { 80, 3 } }, { { 15, 1 }, { 30, 2 }, { 45, 1 }, { 60, 3 }, { 75, 2 } },
			{ { 15, 1 }, { 30, 2 }, { 45, 1 }, { 60, 3 }, { 75, 2 } }, { { 15, 1 }, { 30, 2 }, { 45, 1 }, { 60, 3 }, { 75, 2 } },
			{ { 15, 1 }, { 30, 2 }, { 45, 1 }, { 60, 3 }, { 75, 2 } }, { { 25, 1 }, { 50, 2 }, { 75, 1 }, { 100, 3 }, { 125, 2 }, { 150, 1 } },
			{ { 25, 1 }, { 50, 2 }, { 75, 1 }, { 100, 3 }, { 125, 2 }, { 150, 1 } },
			{ { 25, 1 }, { 50, 2 }, { 75, 1 }, { 100, 3 }, { 125, 2 }, { 150, 1 } },
			{ { 25, 1 }, { 50, 2 }, { 75, 1 }, { 100, 3 }, { 125, 2 }, { 150, 1 } },
			{ { 17, 1 }, { 34, 1 }, { 51, 2 }, { 68, 3 }, { 85, 1 }, { 102, 2 }, { 119, 3 }, { 136, 1 } },
			{ { 17, 1 }, { 34, 1 }, { 51, 2 }, { 68, 3 }, { 85, 1 }, { 102, 2 }, { 119, 3 }, { 136, 1 } },
			{ { 17, 1 }, { 34, 1 }, { 51, 2 }, { 68, 3 }, { 85, 1 }, { 102, 2 }, { 119, 3 }, { 136, 1 } },
			{ { 17, 1 }, { 34, 1 }, { 51, 2 }, { 68, 3 }, { 85, 1 }, { 102, 2 }, { 119, 3 }, { 136, 1 } } };
	//二维数组列数 x
	/**
	 * Grid size: 8 columns by 7 rows; the cursor indices wrap within these bounds.
	 */
	//游戏棋盘列数，默认为8
	private int boardCols = 8; // 宝石拼图列数8列;
	//二维数组行数 y
	//游戏棋盘行数，默认为7
	private int boardRows = 7; // 宝石拼图行数7行;
	//移动速度
	private int baseSpeed = 15; // 普通消除宝石移动式速度
	private byte bonusMultiplierStep = 0;
	private final int[][] anchors;
	private final int[] lineYPositions;
	private final int[] normalTargets;
	/**
	 * Indexed by timeLimitIndex, which can reach 5, so at least 6 entries are needed.
	 */
	private final int[] levelTimeLimits;
	private final byte[] comboScoreStep;
	private final byte[] comboScoreBase;
	private byte propDigitWidth;
	private byte timeDigitWidth;
	private byte scoreDigitWidth;
	private byte propDigitHeight;
	private byte timeDigitHeight;
	private byte scoreDigitHeight;
	private byte barDigitWidth;
	private byte levelDigitWidth;
	private byte barDigitHeight;
	private byte levelDigitHeight;
	private byte clearDigitWidth;
	private byte clearDigitHeight;
	private byte moreDigitWidth;
	private byte moreDigitHeight;
	private byte stateIdle;
	private byte index2x;
	private byte index4x;
	private byte index6x;
	//大赢家结束后重置的加倍数
	private byte bonusLevel;
	//切换界面期间为true
	private boolean busy;
	private boolean swapItemUsed;
	private boolean cellSelected; // 动画闲置
	//在随机生成宝石处，是否需要生成特殊效果宝石
	private boolean frozenGemPending;
	/**
	 * When set, the next gem spawned in mode 0 is a stone (8). The flag is cleared once used.
	 */
	private boolean stonePending;
	/**
	 * When set, the next gem spawned in mode 0 is a frozen stone. The flag is cleared once used.
	 */
	private boolean frozenStonePending;
	private boolean needsRefill;
	private boolean needsSwapCheck;
	private boolean swapReverting;
	//下落过程中不允许交换
	private boolean gemsFalling; // 动画闲置
	private boolean bigWinMode;
	private boolean levelFailed;
	private boolean levelWon;
	//游戏是否暂停
	public static boolean paused;
	private boolean dropping; // 只闭宝石掉落动画放完再刷新下一次的拼图
	private boolean frozen;
	private boolean canMove;
	private boolean clearScoreVisible;
	private boolean multiplierPopupActive;
	private Image[] diamondImages;
	/**
	 * 0 means an empty cell. Type 8 never receives an item and is removed by item 7.
	 */
	/**
	 * 格子图案
	 */
	// 宝石类型，8为石头
	private int[][] gemGrid; // 宝石网格
	/**
	 * 特殊格子标记
	 */
	//每格的移动动画方向
	private int[][] moveDirections; // 阻塞细胞的网格
	/**
	 * 1 marks a cell for clearing on the next clear pass.
	 */
	/**
	 * 格子标记
	 */
	//消除标记
	private int[][] cellMarks; // 标记单元格网格
	/**
	 * Item kind held by a cell, 1 to 7, with 0 meaning none.
	 */
	/**
	 * 格子上的道具类型
	 */
	//格子中的附加物
	/**
	 * A nonzero value marks a cell as occupied. The placement steps index it as
	 * [targetRow][cursorCol].
	 */
	private int[][] cellItems;
	/**
	 * 1 means the cell is covered and needs an extra clear.
	 */
	/**
	 * 冰锥层数(0, 1)
	 */
	//冰封标记
	//棋盘格子标记，值为1的格子不可通过
	private int[][] boardMask; // ICE
	//待放置的附加物
	private int[][] savedItems; // 道具与宝石种类
	public static byte difficulty2;
	private static byte secondOption;
	private static byte thirdOption;
	public static byte difficulty3;
	/**
	 * Count of open cells on the level grid. Being static, it is shared by every GameBoard.
	 */
	private static byte difficulty; // 当前难度
	private byte timingUnlocked;
	private byte challengeUnlocked;
	private static int[] timingScores;
	private static int[] challengeScores;
	public static int unlockedAchievements; // 当前关卡
	//成就统计，序号2为无可消除时刷新的次数
	public static int[] statCounters;
	//各道具的数量
	public static int[] levelScores2;
	//值为0时需先显示对应的教学
	private static int[] lessonShownFlags;
	//消除效果
	private SpriteData clearEffectData; // 消除动画数据
	private SpriteData bombEffectData; // 消除动画数据
	private SpriteData fireEffectData; // fire 消除的动画数
	private SpriteData crossEffectData; // 十字炸弹
	private SpriteData sameDiamondEffectData;
	private SpriteData lightEffect;
	private SpriteData stoneEffectData;
	//宝石效果序列帧图片
	private SpriteData newPropEffectData;
	private Image bombEffectImage; // 消除动画图片
	private Image fireEffectImage; // 消除动画图片
	private Image crossEffectImage; // 十字炸弹效果图片
	private Image sameDiamondEffectImage;
	private Image lightImage;
	private Image stoneEffectImage;
	//宝石效果序列帧图片
	private Image newPropEffectImage;
	//待填入的宝石队列
	//游戏过程中的特效单元
	private Vector dropQueue;
	//播放中的动画
	private Vector animations;
	private Sprite infoPanel;
	private Sprite barEndAni;
	private Sprite morePropAni;
	private Sprite crossPropAni;
	private Sprite bombPropAni;
	private Sprite frozenPropAni;
	//玩家操作的选择框
	private Sprite cursorSprite;
	private Sprite firePropAni;
	private Sprite stonePropAni;
	private Sprite tipEffectAni;
	private Sprite samePropAni;
	public static Sprite effectPlayer;
	private byte animFrame;
	private int clearTierCount;
	private int clearRunTotal;
	private int stonesCrushed;
	private int chainTotal;
	private int maxChain;
	private int itemsUsed;
	private int currentScore;
	//timeing设定次数
	//计时模式的次数
	private byte timerCount;
	//计时模式特殊宝石的间隔
	//计时模式的时段
	private byte timerSlice;
	//下次可落下特殊宝石的时间点
	private int nextSpecialTime;
	private AchieveHintPanel animator;
	private int baseStones;
	private boolean resourcesLoaded; // 资源是否已加载
	private boolean needsFill;
	private boolean cascadeDone;
	private boolean moveInProgress;
	private boolean statsSavePending;
	private int lastScore;
	private int finishBlinkFrame;
	private int jitterFrame;
	private int sweepTick;
	private int panelBlinkFrame;
	private int shopIconBob;
	private int starLineX;
	private final byte[][] jitterOffsets;
	/**
	 * Must be set before an advance key at a placement step does anything. The placement clears it
	 * again.
	 */
	private boolean actionPending;
	private final int[][] anchorPositions;
	private Image[] finishImagesA;
	private Image[] finishImagesB;
	private boolean sweepRunning;
	private byte[][] animGrid;
	private byte sweepPattern;
	private byte animStep;
	private int animX1;
	private int animY1;
	private int animX2;
	private int animY2;
	private String[] labels;
	private PngTextRenderer drawer;
	private int listY;
	private final int[][] hintPositions;
	private final byte[] columnDropOffsets;
	//无可消除宝石而刷新时为true
	private static boolean boardJustRefreshed;
	/**
	 * Read and reset by refreshPrompt. Step 0 of each level also clears it.
	 */
	private boolean clearingStarted;
	private boolean secondItemPlaced;
	/**
	 * Set after each tutorial move. refreshPrompt reads it but never resets it.
	 */
	private boolean moveDone;
	public static boolean placingItem;
	private boolean pendingPlace;
	private byte placeType;
	private boolean placeBlocked;
	private byte swapPromptFrames;
	private SpriteData cursorAniData; // 资源文件 cursor 光标动画
	private Image cursorImage; // cursor 图片
	private Sprite cursorHighlight;
	/**
	 * When set, handleTutorialKey passes every key to handleSwapModeKey and skips the tutorial script.
	 */
	public static boolean swapModeActive;
	private int selCol;
	private int selRow;
	private Sprite itemPromptSprite;
	private final String[] dialogMessages;
	private byte selectState;
	private boolean firstCellSelected;
	private byte frameCounter;
	private boolean tutorialOpened;
	private boolean saveRequested;
	private boolean musicOn;
	private Image bufferImage;
	private boolean bufferReady;
	private final byte[][] shakeOffsets;
	private byte shakeStep;
	private Graphics bufferGraphics;
	//关卡目标
	/**
	 * Selects which tutorial script handleTutorialKey and refreshPrompt follow.
	 */
	private byte lessonId;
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
	private Sprite lessonBoxSprite;
	private byte menuState;
	private static Image commonBackImage;
	private Image mainBackground;
	private Image mainMenuExtraImage;
	private Image menuTitleImage;
	private Image commonLineImage;
	private Image confirmButton;
	private Image backButton;
	private final int[][] titleLinePos;
	private Image[] mainMenuIcons;
	private Image[] menuIconsSelected;
	private int[] mainMenuPos;
	private byte menuSelection;
	private byte firstMenuItem;
	private byte menuVisibleCount;
	private byte menuCount;
	private byte menuItemHeight;
	private final int[] selectorLayout;
	private Sprite[] aniPool;
	private SpriteData aniData;
	private Image aniImage;
	private Image[] gameMenuIcons;
	private Image[] gameMenuIconsSelected;
	private int[] gameMenuPos;
	private byte gameMenuSelected;
	private byte gameMenuItemHeight;
	private Image lockImage;
	private Image rectYesImage;
	private Image rectNoImage;
	private int[] gridOrigin;
	private Image numScoreImage;
	private byte numCharWidth;
	private byte numCharHeight;
	private Image rectSelectYesImage;
	private Image rectSelectNoImage;
	private byte gridCellW;
	private byte gridCellH;
	//游戏颜色种类分类
	private byte colorMode;
	private Image lockedNoticeImage;
	private byte lockedWidth;
	private byte lockedHeight;
	private byte[][] bounceDirs;
	private byte effectIndex;
	private boolean effectRunning;
	private boolean confirmPending;
	private Image[] leftMenuIcons;
	private Image[] leftMenuSelectedIcons;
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
	//各级菜单记住的选中项
	private byte[] buffer;
	private int lockElapsed;
	private int elapsedMs;
	private int playElapsedMs;
	private boolean boardFilled;

	static
	{
		new StringBuffer("短信发送中...");
		rankRequestPending = false;
		effectPlayer = null;
		commonBackImage = null;
	}

	public final void onResponse(final int tid, final ResponseInfo info)
	{
		System.out.println("调用 回调");
		// A result of 0 is the only one handled here. Any other result goes straight to the
		// overlay branch below.
		if (info.a() == 0)
		{
			if (currentStatus == STATUS_UPLOAD_PROMPT)
			{
				System.out.println("进入积分上传后的完成提示回调");
				this.uploadReplyText = info.b();
				System.out.println("temp              " + uploadReplyText);
				// Once the upload reply text is stored, the screen moves to status 100, whose soft
				// keys drawMessagePage draws.
				currentStatus = STATUS_UPLOAD_REPLY;
			}
			else if (currentStatus == STATUS_RANK_LIST && rankRequestPending)
			{
				// The reply holds one entry per player separated by "#|", and each entry splits on
				// '|' into its columns.
				final String[] qqScore = GameUtils.splitByString(info.b(), "#|");
				rankRows = null;
				rankRows = new String[qqScore.length][2];
				for (int i = 0; i < qqScore.length; i++)
				{
					// Each row is replaced by the split result, so a row's length follows the
					// entry's own field count, not the 2 allocated above.
					rankRows[i] = GameUtils.splitByBar(qqScore[i], '|');
					System.out.println("qqScore[" + i + "]=" + rankRows[i]);

				}
				// Visible rank rows are list height / row step - 1. With layout[18] = 125 and
				// columnOffsets[3] = 25 that is 125 / 25 - 1 = 4. rankPageEnd is then capped at the
				// number of rows received, so 2 rows give rankPageEnd 2.
				rankPageSize = layout[18] / columnOffsets[3] - 1;
				rankRowCount = rankRows.length;
				rankPageEnd = rankPageSize;
				rankPageStart = 0;
				if (rankPageEnd > rankRowCount)
				{
					rankPageEnd = rankRowCount;
				}
				this.state = 3;
				// Cleared so that a later reply in status 101 is not parsed as a rank list again.
				rankRequestPending = false;
			}
			else if (SaveData.enabled)
			{
				this.overlay.onResponse(tid, info);
			}
		}
		else if (SaveData.enabled)
		{
			this.overlay.onResponse(tid, info);
		}
	}

	/**
	 * Clears the screen, draws the title at the top and the wrapped text from the vertical centre,
	 * then the soft-key labels for status 100 or 108. messageLines is overwritten with the wrapped
	 * lines.
	 */
	private void drawMessagePage(final Graphics g, final String title,
			final String text)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(GameUtils.font);
		this.drawer.drawText(g, title, 0xFFFFFF, screenWidth >> 1, 0,
				Graphics.HCENTER | Graphics.TOP);
		messageLines = GameUtils.wrapText(text, screenWidth - 40);
		this.drawer.drawTextLines(g, messageLines, 0xFFFFFF, 3,
				screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER
						| Graphics.TOP);
		switch (currentStatus)
		{
			case STATUS_UPLOAD_REPLY:
			{
				// In debug mode the two soft-key labels swap sides.
				if (ConfigLoader.debugMode)
				{
					g.drawString(this.buttonLabels[2], Run.screenWidth - 2,
							Run.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
					g.drawString(this.buttonLabels[3], 2, Run.screenHeight - 2,
							Graphics.LEFT | Graphics.BOTTOM);
				}
				else
				{
					g.drawString(this.buttonLabels[2], 2, Run.screenHeight - 2,
							Graphics.LEFT | Graphics.BOTTOM);
					g.drawString(this.buttonLabels[3], Run.screenWidth - 2,
							Run.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;
			}
			case STATUS_UPLOAD_PROMPT:
			{
				if (ConfigLoader.debugMode)
				{
					// The upload label is drawn only once there is a positive score.
					if (this.currentScore > 0)
					{
						g.drawString(this.buttonLabels[0], Run.screenWidth - 2,
								Run.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
					}
					g.drawString(this.buttonLabels[1], 2, Run.screenHeight - 2,
							Graphics.LEFT | Graphics.BOTTOM);
				}
				else
				{
					if (this.currentScore > 0)
					{
						g.drawString(this.buttonLabels[0], 2, Run.screenHeight - 2,
								Graphics.LEFT | Graphics.BOTTOM);
					}
					g.drawString(this.buttonLabels[1], Run.screenWidth - 2,
							Run.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;
			}
			default:
				break;
		}
	}

	private static void fillRoundRectFrame(final Graphics g, final int color,
			final int x, final int y, final int w, final int h, final int r)
	{
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, r, r);
	}

	private static void drawRoundRectFrame(final Graphics g, final int color,
			final int x, final int y, final int w, final int h, final int r,
			final int thickness)
	{
		g.setColor(color);
		for (int i = 0; i < thickness; i++)
		{
			// Each pass insets by one pixel and shrinks width and height by two. For example,
			// thickness 3 on a 100-wide box draws widths 100, 98 and 96.
			g.drawRoundRect(x + i, y + i, w - (i << 1), h - (i << 1), r, r);
		}
	}

	private void drawRankBackground(final Graphics g)
	{
		// Every size and colour comes from layout by fixed index. layout[18] is also the list
		// height that sizes the rank page in onResponse.
		final int bgColor = layout[0];
		final int frameColor = layout[1];
		final int panelColor = layout[2];
		final int footerColor = layout[3];
		final int border = layout[4];
		final int outerArc = layout[5];
		final int titleFrameWidth = layout[6];
		final int titleArc = layout[7];
		final int listFrameWidth = layout[8];
		final int listArc = layout[9];
		final int footerFrameWidth = layout[10];
		final int footerArc = layout[11];
		final int titleBoxWidth = layout[12];
		final int titleBoxHeight = layout[13];
		final int titleY = layout[14];
		final int stripeY = layout[15];
		final int stripeLines = layout[16];
		final int listWidth = layout[17];
		final int listHeight = layout[18];
		final int listY = layout[19];
		final int footerHeight = layout[20];
		g.setColor(bgColor);
		g.fillRect(0, 0, Run.screenWidth, Run.screenHeight);
		drawRoundRectFrame(g, frameColor, 0, 0, Run.screenWidth,
				Run.screenHeight, outerArc, border);
		// Subtraction binds tighter than >>, so x = (screenWidth - titleBoxWidth) / 2. On a
		// 240-pixel screen with the 150-wide title box that is 45.
		fillRoundRectFrame(g, panelColor, Run.screenWidth - titleBoxWidth
				>> 1, titleY, titleBoxWidth, titleBoxHeight, titleArc);
		drawRoundRectFrame(g, frameColor, Run.screenWidth - titleBoxWidth
				>> 1, titleY, titleBoxWidth, titleBoxHeight, titleArc,
				titleFrameWidth);
		g.setStrokeStyle(Graphics.DOTTED);
		g.setColor(frameColor);
		for (int i = 0; i < stripeLines; i++)
		{
			g.drawLine(0, stripeY + i, Run.screenWidth, stripeY + i);
		}
		g.setStrokeStyle(Graphics.SOLID);
		fillRoundRectFrame(g, panelColor, Run.screenWidth - listWidth
				>> 1, listY, listWidth, listHeight, listArc);
		drawRoundRectFrame(g, frameColor, Run.screenWidth - listWidth
				>> 1, listY, listWidth, listHeight, listArc, listFrameWidth);
		// The footer fill starts footerHeight above the bottom edge and is border pixels shorter.
		// Its outline below sits border pixels higher at the full footerHeight.
		fillRoundRectFrame(g, footerColor, border,
				Run.screenHeight - footerHeight, Run.screenWidth - border * 2,
				footerHeight - border, footerArc);
		// The stroke is left DOTTED on return, so later drawing on this Graphics must set its own
		// style.
		g.setStrokeStyle(Graphics.DOTTED);
		drawRoundRectFrame(g, frameColor, border,
				Run.screenHeight - border - footerHeight,
				Run.screenWidth - (border << 1), footerHeight,
				footerArc, footerFrameWidth);
	}

	public final void onExit()
	{
		System.out.println("游戏继续");
		System.out.println("curStatus " + currentStatus);
		System.out.println("GameCanvas.instance.isKeyLocked " + MainCanvas.gamePaused);
		// Consumes a pause that arrived while already paused, so one onExit undoes one nested
		// onEnter.
		if (this.nestedPause)
		{
			this.nestedPause = false;
			paused = false;
			return;
		}
		// Reset to 0 so the next onEnter records a fresh pause moment.
		startTime = 0L;
		paused = false;
	}

	public final void onEnter()
	{
		System.out.println("游戏暂停");
		System.out.println("curStatus " + currentStatus);
		System.out.println("GameCanvas.instance.isKeyLocked " + MainCanvas.gamePaused);
		// A second pause while already paused only sets nestedPause, so the next onExit clears the pause
		// without resetting startTime.
		if (paused)
		{
			this.nestedPause = true;
			return;
		}
		System.out.println("prePauseTime " + startTime);
		// Only a zero startTime is overwritten, so the earliest pause moment is kept until onExit
		// resets it.
		if (startTime == 0L)
		{
			startTime = System.currentTimeMillis();
		}
		paused = true;
		MainCanvas.resumeGame();
	}

	private void loadRecords()
	{
		int[][] records;
		// No stored records means a first run. Slots 1 to 8 are written with defaults from the
		// save methods' null checks and then read back.
		if ((records = GameUtils.loadRecords()) == null)
		{
			System.out.println("new Records");
			GameUtils.clearRecords(8);
			saveLevel();
			saveLifeCounts();
			saveTimingScores();
			saveChallengeScores();
			saveStatCounters();
			saveUnlockedAchievements();
			saveDifficulty();
			saveLessonShownFlags();
			records = GameUtils.loadRecords();
			System.out.println("records.length " + records.length);
			for (byte key = 0; key < records.length; ++key)
			{
				for (byte i = 0; i < records[key].length; ++i)
				{
					System.out.println("records[" + key + "][" + i + "]"
							+ records[key][i]);
				}
			}
		}
		else
		{
			System.out.println("Load Records");
			for (byte key = 0; key < records.length; ++key)
			{
				for (byte i = 0; i < records[key].length; ++i)
				{
					System.out.println("records[" + key + "][" + i + "]=" + records[key][i]);
				}
			}
			levelScores2 = new int[4];
			timingScores = new int[5];
			challengeScores = new int[5];
			statCounters = new int[14];
			lessonShownFlags = new int[9];
			// Loaded row k holds record slot k + 1 as written by the save methods. Row 0 is slot 1
			// (difficulty, timingUnlocked, challengeUnlocked), row 5 is slot 6 (achievement mask) and
			// row 7 is slot 8 (lesson-shown flags). Each row must be at least as long as the array copied from it.
			difficulty = (byte) records[0][0];
			this.timingUnlocked = (byte) records[0][1];
			this.challengeUnlocked = (byte) records[0][2];
			for (byte index = 0; index < levelScores2.length; ++index)
			{
				levelScores2[index] = records[1][index];
			}
			for (byte index = 0; index < timingScores.length; ++index)
			{
				timingScores[index] = records[2][index];
			}
			for (byte key = 0; key < challengeScores.length; ++key)
			{
				challengeScores[key] = records[3][key];
			}
			for (byte key = 0; key < statCounters.length; ++key)
			{
				statCounters[key] = records[4][key];
			}
			unlockedAchievements = records[5][0];
			difficulty2 = (byte) records[6][0];
			// difficulty2 is brought in line with difficulty and ConfigLoader.smsMode. With smsMode 0,
			// 0 becomes 3 above difficulty 5, 3 goes back to 0 at 5 or below, and 1 becomes 4.
			// With smsMode 1, 0 becomes 5 above difficulty 5 and 5 goes back to 0 otherwise. Only
			// the first matching branch applies, and the result is not saved here.
			if (difficulty > 5 && ConfigLoader.smsMode == 0
					&& difficulty2 == 0)
			{
				difficulty2 = 3;
			}
			else if (difficulty < 6
					&& ConfigLoader.smsMode == 0
					&& difficulty2 == 3)
			{
				difficulty2 = 0;
			}
			else if (difficulty > 5
					&& ConfigLoader.smsMode == 1
					&& difficulty2 == 0)
			{
				difficulty2 = 5;
			}
			else if (difficulty < 6
					&& ConfigLoader.smsMode == 1
					&& difficulty2 == 5)
			{
				difficulty2 = 0;
			}
			else if (ConfigLoader.smsMode == 0
					&& difficulty2 == 1)
			{
				difficulty2 = 4;
			}
			System.out.println("--------->" + difficulty2);
			secondOption = (byte) records[6][1];
			thirdOption = (byte) records[6][2];
			difficulty3 = (byte) records[6][3];
			for (byte key = 0; key < lessonShownFlags.length; ++key)
			{
				lessonShownFlags[key] = records[7][key];
			}
		}
	}

	private static void saveUnlockedAchievements()
	{
		GameUtils.saveRecord(new int[] { unlockedAchievements },
				Run.recordStoreName, 6);
	}

	private static void saveLessonShownFlags()
	{
		int[] lessonRecord;
		// With no values yet, the zeroed array itself is saved. Otherwise a copy of the nine
		// current values is saved.
		if (lessonShownFlags == null)
		{
			lessonShownFlags = new int[9];
			for (byte index = 0; index < lessonShownFlags.length; ++index)
			{
				lessonShownFlags[index] = 0;
			}
			lessonRecord = lessonShownFlags;
		}
		else
		{
			lessonRecord = new int[9];
			for (byte index = 0; index < lessonShownFlags.length; ++index)
			{
				lessonRecord[index] = lessonShownFlags[index];
			}
		}
		GameUtils.saveRecord(lessonRecord, Run.recordStoreName, 8);
	}

	public static void saveDifficulty()
	{
		GameUtils.saveRecord(new int[] { difficulty2, secondOption, thirdOption, difficulty3 }, Run.recordStoreName, 7);
	}

	private void saveLevel()
	{
		// A difficulty of 0 is stored as 1, so slot 1 never holds 0.
		if (difficulty == 0)
		{
			difficulty = 1;
		}
		GameUtils.saveRecord(new int[] { difficulty, this.timingUnlocked, this.challengeUnlocked }, Run.recordStoreName, 1);
	}

	public static void saveLifeCounts()
	{
		if (levelScores2 == null)
		{
			// First-run default is four entries of 10.
			levelScores2 = new int[] { 10, 10, 10, 10 };
		}
		final int[] coins = new int[4];
		for (byte index = 0; index < coins.length; ++index)
		{
			coins[index] = levelScores2[index];
		}
		GameUtils.saveRecord(coins, Run.recordStoreName, 2);
	}

	private static void saveTimingScores()
	{
		if (timingScores == null)
		{
			timingScores = new int[5];
		}
		final int[] timingRecord = new int[5];
		for (byte index = 0; index < timingRecord.length; ++index)
		{
			timingRecord[index] = timingScores[index];
		}
		GameUtils.saveRecord(timingRecord, Run.recordStoreName, 3);
	}

	private static void saveChallengeScores()
	{
		if (challengeScores == null)
		{
			challengeScores = new int[5];
		}
		final int[] challengeRecord = new int[5];
		for (byte index = 0; index < challengeRecord.length; ++index)
		{
			challengeRecord[index] = challengeScores[index];
		}
		GameUtils.saveRecord(challengeRecord, Run.recordStoreName, 4);
	}

	private void checkAchievements()
	{
		System.out.println("\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u6210\u5c31\u5904\u7406\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
		final Vector newlyUnlocked = new Vector();
		// unlockedAchievements is a bit mask of unlocked achievements, where bit i set means
		// achievement i is done. Java int shifts use only the low five bits of the count, so the
		// mask can hold at most 32 achievements (indexes 0 to 31).
		for (int i = 0; i <= AchieveScreen.achieveGoals.length - 1; ++i)
		{
			// each bit of unlockedAchievements marks an achievement that is already unlocked
			if (((unlockedAchievements >> i) & 1) != 1)
			{
				int colIndex = 0;
				// Maps achievement i to the statCounters column it is measured against. For
				// example, i = 5 checks statCounters[2]. Index 0 and any index above 28 fall
				// through to column 0.
				switch (i)
				{
					case 1:
					case 2:
					case 3:
						colIndex = 1;
						break;
					case 4:
					case 5:
						colIndex = 2;
						break;
					case 6:
					case 7:
						colIndex = 3;
						break;
					case 8:
					case 9:
						colIndex = 4;
						break;
					case 10:
					case 11:
						colIndex = 5;
						break;
					case 12:
					case 13:
						colIndex = 6;
						break;
					case 14:
					case 15:
						colIndex = 7;
						break;
					case 16:
					case 17:
					case 18:
						colIndex = 8;
						break;
					case 19:
					case 20:
						colIndex = 9;
						break;
					case 21:
					case 22:
						colIndex = 10;
						break;
					case 23:
						colIndex = 11;
						break;
					case 24:
					case 25:
					case 26:
						colIndex = 12;
						break;
					case 27:
					case 28:
						colIndex = 13;
						break;
					default:
						break;
				}
				// Columns 11 and 10 unlock only when the counter strictly exceeds the goal. Every
				// other column unlocks once the counter reaches the goal.
				if (colIndex == 11)
				{
					if (statCounters[colIndex] > AchieveScreen.achieveGoals[i])
					{
						// The new bit is set in memory only. It reaches storage through
						// saveUnlockedAchievements, record slot 6.
						unlockedAchievements = (int) (unlockedAchievements | (1L << i));
						newlyUnlocked.addElement(new Integer(i));
					}
				}
				else if (colIndex == 10)
				{
					if (statCounters[colIndex] > AchieveScreen.achieveGoals[i])
					{
						unlockedAchievements = (int) (unlockedAchievements | (1L << i));
						newlyUnlocked.addElement(new Integer(i));
					}
				}
				else if (statCounters[colIndex] >= AchieveScreen.achieveGoals[i])
				{
					unlockedAchievements = (int) (unlockedAchievements | (1L << i));
					newlyUnlocked.addElement(new Integer(i));
				}
			}
		}
		final int[] unlocked = new int[newlyUnlocked.size()];
		for (int i = 0; i <= unlocked.length - 1; ++i)
		{
			unlocked[i] = ((Integer) newlyUnlocked.elementAt(i));
		}
		// The popup starts only when this pass unlocked something. Achievements whose bit was
		// already set are skipped above and never shown again.
		if (unlocked.length > 0)
		{
			this.animator.start(unlocked, 195, screenHeight >> 1);
		}
	}

	private void saveStatCounters()
	{
		// Clears statsSavePending before the counters are stored.
		this.statsSavePending = false;
		if (statCounters == null)
		{
			statCounters = new int[14];
			for (byte index = 0; index < statCounters.length; ++index)
			{
				statCounters[index] = 0;
			}
		}
		// The achievement mask (slot 6) is written together with the counters (slot 5).
		saveUnlockedAchievements();
		final int[] counters = new int[14];
		for (byte index = 0; index < counters.length; ++index)
		{
			counters[index] = statCounters[index];
		}
		GameUtils.saveRecord(counters, Run.recordStoreName, 5);
	}

	// 构造方法
	public GameBoard() {
		baseSpeed = 15;
		anchors = new int[][] { { 74, 68 }, { 5, 6 },
				{ 45, 6 }, { 48, 42 }, { 0, 129 }, { 45, 145 }, { 13, 216 },
				{ 68, 155 }, { 1, 145 }, { 305, 226 }, { 24, 155 },
				{ 73, 100 }, { 4, 3 }, { 1, 34 }, { 1, 180 }, { 24, 189 },
				{ 45, 180 }, { 68, 189 } };
		lineYPositions = new int[] { 129, 136 };
		normalTargets = new int[] { 200, 400, 600, 800, 1000, 1200, 1400,
				1600, 1800, 2000, 2200, 2400, 2600, 2800, 3000, 1600, 1800,
				2000, 2100, 2200, 2300, 2400, 2500, 2600, 2700, 2800, 2900,
				3000, 3100, 3200, 3300, 3400 };
		levelTimeLimits = new int[] { 180, 180, 180, 180, 180, 180 };
		comboScoreStep = new byte[] { 10, 15, 20, 25 };
		comboScoreBase = new byte[] { 10, 20, 30, 50 };
		stateIdle = 0;
		index2x = 1;
		index4x = 2;
		index6x = 3;
		bonusLevel = 1;
		gemsFalling = true;
		// These sizes must be set before the grids below are allocated, because the array
		// dimensions are read from them.
		boardCols = 8;
		boardRows = 7;
		diamondImages = new Image[8];
		gemGrid = new int[boardRows][boardCols];
		moveDirections = new int[boardRows][boardCols];
		cellMarks = new int[boardRows][boardCols];
		cellItems = new int[boardRows][boardCols];
		boardMask = new int[boardRows][boardCols];
		clearEffectData = null;
		bombEffectData = null;
		fireEffectData = null;
		crossEffectData = null;
		sameDiamondEffectData = null;
		lightEffect = null;
		stoneEffectData = null;
		newPropEffectData = null;
		bombEffectImage = null;
		fireEffectImage = null;
		crossEffectImage = null;
		sameDiamondEffectImage = null;
		lightImage = null;
		stoneEffectImage = null;
		newPropEffectImage = null;
		dropQueue = new Vector();
		animations = new Vector();
		infoPanel = null;
		barEndAni = null;
		morePropAni = null;
		crossPropAni = null;
		bombPropAni = null;
		frozenPropAni = null;
		cursorSprite = null;
		firePropAni = null;
		stonePropAni = null;
		tipEffectAni = null;
		samePropAni = null;
		animFrame = 1;
		animator = null;
		baseStones = 0;
		finishBlinkFrame = 0;
		jitterFrame = 0;
		sweepTick = 0;
		panelBlinkFrame = 0;
		shopIconBob = 0;
		jitterOffsets = new byte[][] { { -1, -1 }, { -1, 0 },
				{ 0, 1 }, { 1, 1 }, { 1, 0 },
				{ 0, -1 } };
		anchorPositions = new int[][] { { 30, 25 }, { 0, 35 },
				{ 40, 45 }, { 0, 215 }, { 0, 235 } };
		finishImagesA = null;
		finishImagesB = null;
		animGrid = new byte[boardRows][boardCols];
		labels = null;
		drawer = new PngTextRenderer();
		hintPositions = new int[][] { { 4, 65 }, { 4, 3 },
				{ 16, 96 }, { 0, 128 } };
		columnDropOffsets = new byte[] { 0, -10, 8,
				-5, 0, 10, -8 };
		cursorAniData = null;
		cursorImage = null;
		cursorHighlight = null;
		itemPromptSprite = null;
		dialogMessages = new String[] { "您正使用“换位”道具！",
				"请选择第一颗宝石！", "请选择第二颗宝石！" };
		musicOn = true;
		bufferImage = null;
		shakeOffsets = new byte[][] { { -1, 2 }, { 1, -2 },
				{ -1, 1 }, { 1, -1 } };
		bufferGraphics = null;
		lessonBoxSprite = null;
		mainBackground = null;
		mainMenuExtraImage = null;
		menuTitleImage = null;
		commonLineImage = null;
		confirmButton = null;
		backButton = null;
		titleLinePos = new int[][] { { 120, 15 },
				{ 60, 40 } };
		mainMenuIcons = null;
		menuIconsSelected = null;
		mainMenuPos = new int[] { 118, 115, 150 };
		selectorLayout = new int[] { -20, 130, 5, 20, 230 };
		aniPool = null;
		aniData = null;
		aniImage = null;
		gameMenuIcons = null;
		gameMenuIconsSelected = null;
		gameMenuPos = new int[] { 63, 63, 180 };
		lockImage = null;
		rectYesImage = null;
		rectNoImage = null;
		gridOrigin = new int[] { 30, 50 };
		numScoreImage = null;
		rectSelectYesImage = null;
		rectSelectNoImage = null;
		lockedNoticeImage = null;
		bounceDirs = new byte[][] { { -2, 3 }, { 1, -1 },
				{ -2, 2 }, { 1, -1 }, { -1, 1 }, { 1, -1 },
				{ -1, 1 }, new byte[2] };
		leftMenuIcons = null;
		leftMenuSelectedIcons = null;
		leftMenuPos = new int[] { 63, 63, 180 };
		animList = null;
		rightMenuIcons = null;
		rightMenuSelectedIcons = null;
		bankOrigin = new int[] { 101, 30 };
		buttonRects = new int[][] { { 12, 29, 227, 151 },
				{ 26, 169, 212, 251 } };
		buffer = new byte[5];
	
		MainCanvas.loadingScreen.reset();
		LoadingScreen.setProgress(0, true);
		loadRecords();
		LoadingScreen.setProgress(50, true);
		// savedState must be taken before currentStatus is set to 3 at the end of the constructor.
		savedState = currentStatus;
		bonusCount = 0;
		// colorMode holds the value difficulty had at construction. Later changes to difficulty do
		// not affect this board.
		colorMode = difficulty;
		loadMenuResources();
		LoadingScreen.setProgress(90, true);
		currentStatus = GAME_STATUS_MENU;
		LoadingScreen.setProgress(100, true);
	}

	/**
	 * Mode 1 also runs updateTimerMode and mode 2 also runs setLevelParams. Every mode, an unknown
	 * one included, ends with resetLevel.
	 */
	private void setGameMode(byte gameMode) {
		this.gameMode = gameMode;
		switch (this.gameMode) {
		case 0:
			System.out.println("进入经典模式");
			break;
		case 1:
			System.out.println("进入计时模式");
			updateTimerMode();
			break;
		case 2:
			System.out.println("进入挑战模式");
			setLevelParams();
			break;

		default:
			break;
		}
		resetLevel();

	}

	/**
	 * Challenge level 0 is treated as 1. Level 1 gives stone quota 1, goal 1, gem quota 2 and
	 * target 2000. Level 5 gives 3, 3, 4 and 3200.
	 */
	private void setLevelParams() {
		if (challengeLevel == 0) {
			challengeLevel = 1;
		}
		frozenStoneQuota = (byte) (challengeLevel / 2 + 1);
		stoneQuota = frozenStoneQuota;
		frozenGemQuota = (byte) (stoneQuota + 1);
		challengeTarget = 2000L + (challengeLevel - 1) * 300L;
		nextSpecialTime = 5;
	}

	/**
	 * Rebuilds the board with no ready-made triples. The old items, stones and ice are recorded
	 * first, then the board is cleared. The new gems are handed to dropQueue for the drop animation.
	 */
	private void refreshBoard() {
		System.out.println("进入刷新");
		stoneCount = 0;
		iceCount = 0;
		int itemCellCount = 0;
		// The old stone, ice and item counts must be taken before the grids are wiped further
		// down.
		for (byte row = 0; row < cellItems.length; row++) {
			for (byte col = 0; col < cellItems[row].length; col++) {
				if (cellItems[row][col] != 0) {
					itemCellCount++;
				}

				if (gemGrid[row][col] == 8) {// 统计石头数量
					stoneCount++;
				}
				if (boardMask[row][col] == 1) { // 统计冰冻数量
					iceCount++;
				}
			}
		}
		// One row per cell with a nonzero cellItems, holding {cellItems, gem}. The second pass
		// walks the same cells in the same order, so savedCount ends equal to itemCellCount.
		savedItems = new int[itemCellCount][2]; // 创建数组 存放 《道具，宝石》
		int savedCount = 0;
		for (byte row = 0; row < boardRows; row++) {
			for (byte col = 0; col < boardCols; col++) {
				if (cellItems[row][col] != 0) {// 统计存放的道具
					savedItems[savedCount][0] = cellItems[row][col];
					savedItems[savedCount][1] = gemGrid[row][col];
					savedCount++;
				}
			}
		}
		System.out.println("刷新前道具数量：" + savedCount);
		System.out.println("刷新前石头数量：" + stoneCount);
		System.out.println("刷新前冰冻数量：" + iceCount);

		cellSelected = false;
		byte colIdx;
		byte rowIdx;
		baseSpeed = 20; // 消除宝石移动式速度
		moveSpeed = baseSpeed;
		// 30 / 20 is integer division, so dropInterval is 1.
		dropInterval = 30 / moveSpeed;

		for (colIdx = 0; colIdx < boardCols; colIdx++) {
			for (rowIdx = 0; rowIdx < boardRows; rowIdx++) {
				moveDirections[rowIdx][colIdx] = 0;
				gemGrid[rowIdx][colIdx] = 0;
				cellItems[rowIdx][colIdx] = 0;
				boardMask[rowIdx][colIdx] = 0;
			}
		}

		// In status 2, level types 11 and 12 always get exactly one stone, whatever the old board
		// held.
		if (currentStatus == GAME_STATUS_LESSON && (lessonId == 11 || lessonId == 12)) {
			stoneCount = 1;
		}

		// baseStones keeps the count because fillBoard counts stoneCount down to zero while
		// placing stones and restores it from baseStones on every call. The cap of 5 also limits
		// the random placement loop.
		baseStones = stoneCount;
		if (stoneCount > 5) { // 石头上限为5
			baseStones = 5;
			stoneCount = 5;
		}

		// passCount lives outside the do loop and is reset only when it passes 5, so every
		// sixth match pass, counted across all attempts, throws the board away through fillBoard.
		// Because stones are never cleared, three stones in a line keep the pass loop going, and
		// only this reshuffle moves them.
		int passCount = 0;

		// Each attempt fills the board and removes every ready-made triple. The whole attempt
		// repeats until findHintMove() returns true.
		do {
			fillBoard();
			int tripleFound = 1;
			while (tripleFound != 0) {
				System.out.println("reFreshBody while 2 判断有无可以消除的宝石");
				System.out.println("while2Counter " + passCount);

				passCount++;
				if (passCount > 5) {
					passCount = 0;
					fillBoard();
					System.out.println("while 2 重新调用 reFreshBodyExtra（）");
				}

				tripleFound = 0;

				// 查找匹配
				for (int row = 0; row < boardRows; row++) {
					for (int col = 0; col < boardCols; col++) {
						// A horizontal triple wins over a vertical one through the else-if.
						// inBounds keeps the centre cell off the edges: a horizontal centre is
						// never in column 0 or 7, and a vertical centre is never in row 0 or 6.
						// Longer runs are caught by overlapping centres.
						if (inBounds(row, col - 1)
								&& inBounds(row, col + 1)
								&& gemGrid[row][col] == gemGrid[row][col - 1]
								&& gemGrid[row][col] == gemGrid[row][col + 1]) {
							// Stones (value 8) and cells with a nonzero cellItems keep their
							// value. Every other cell of the triple becomes 0 and is refilled
							// below.
							if (cellItems[row][col] == 0
									&& gemGrid[row][col] != 8) {
								gemGrid[row][col] = 0;
								moveDirections[row][col] = 0;
							}

							if (cellItems[row][col - 1] == 0
									&& gemGrid[row][col - 1] != 8) {
								gemGrid[row][col - 1] = 0;
								moveDirections[row][col - 1] = 0;
							}

							if (cellItems[row][col + 1] == 0
									&& gemGrid[row][col + 1] != 8) {
								gemGrid[row][col + 1] = 0;
								moveDirections[row][col + 1] = 0;
							}
							tripleFound = 1;
						} else if (inBounds(row - 1, col)
								&& inBounds(row + 1, col)
								&& gemGrid[row][col] == gemGrid[row - 1][col]
								&& gemGrid[row][col] == gemGrid[row + 1][col]) {
							if (cellItems[row][col] == 0
									&& gemGrid[row][col] != 8) {
								gemGrid[row][col] = 0;
								moveDirections[row][col] = 0;
							}

							if (cellItems[row - 1][col] == 0
									&& gemGrid[row - 1][col] != 8) {
								gemGrid[row - 1][col] = 0;
								moveDirections[row - 1][col] = 0;
							}

							if (cellItems[row + 1][col] == 0
									&& gemGrid[row + 1][col] != 8) {
								gemGrid[row + 1][col] = 0;
								moveDirections[row + 1][col] = 0;
							}
							tripleFound = 1;
						}
					}
				}

				System.out.println("reFreshBody  如果其为空 则重新随机");
				// 重新随机填充空白区域
				for (colIdx = 0; colIdx < boardCols; colIdx++) {
					for (rowIdx = 0; rowIdx < boardRows; rowIdx++) {
						// The refill uses the same colour rule as fillBoard. An unlisted gameMode
						// leaves the cell at 0.
						if (gemGrid[rowIdx][colIdx] == 0) {
							switch (gameMode) {
							case 0:
								switch (colorMode) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
								case 13:
								case 14:
								case 15:
									gemGrid[rowIdx][colIdx] = GameUtils
											.nextRandom() % 6 + 1;
									break;
								default:
									gemGrid[rowIdx][colIdx] = GameUtils
											.nextRandom() % 7 + 1;
									break;
								}
								break;
							case 1:
							case 2:
								gemGrid[rowIdx][colIdx] = GameUtils
										.nextRandom() % 7 + 1;
								break;

							default:
								break;
							}
						}
					}
				}
			}

		} while (!findHintMove());
		// 判断随机生成 后是否 任可以消除的宝石
		System.out.println("reFreshBody isAnyBlockToClear()");

		// 创建数据存放
		dropQueue.removeAllElements();
		// Columns go from right to left, rows from top to bottom, so an element's index is (7 -
		// col) * 7 + row. Column 7, row 0 gives 0; column 0, row 6 gives 55. All 56 cells are
		// queued.
		for (colIdx = (byte) (boardCols - 1); colIdx >= 0; colIdx--) {// 自上到下
			for (rowIdx = 0; rowIdx < boardRows; rowIdx++) {// 从左到右
				dropQueue.addElement(new Integer(gemGrid[rowIdx][colIdx]));
				// The grid is left all zero and the finished layout lives only in dropQueue.
				gemGrid[rowIdx][colIdx] = 0;
			}
		}

		gemsFalling = true;
		dropping = false;

		System.out.println("生成宝石结束");
		boardFilled = true;
	}

	// =========================

	private void fillBoard() {
		// Clears every grid, places baseStones stones on random cells and fills the rest with
		// random gems. Triples are not checked here.
		byte col;
		byte row;
		for (col = 0; col < boardCols; col++) {
			for (row = 0; row < boardRows; row++) {
				moveDirections[row][col] = 0;
				gemGrid[row][col] = 0;
				cellItems[row][col] = 0;
				boardMask[row][col] = 0;
			}
		}

		stoneCount = baseStones;
		System.out.println("reFreshBody while 1  判断有无可以消除的宝石");

		// Random cells are retried until one is neither a stone nor ice. boardMask was just
		// zeroed, so only earlier stones reject a cell, and with at most 5 stones on 56 cells the
		// loop ends.
		if (stoneCount != 0) {
			while (stoneCount > 0) {
				byte randRow = (byte) (GameUtils.nextRandom() % boardRows);
				byte randCol = (byte) (GameUtils.nextRandom() % boardCols);
				if (gemGrid[randRow][randCol] != 8 && boardMask[randRow][randCol] != 1) {
					gemGrid[randRow][randCol] = 8;
					stoneCount--;
				}
			}
		}

		for (col = 0; col < boardCols; col++) {
			for (row = 0; row < boardRows; row++) {
				if (gemGrid[row][col] == 0) {
					switch (gameMode) {
					case 0:
						// colorMode 1 to 15 gives 6 colours (1 to 6). Any other colorMode gives 7
						// colours (1 to 7). An unlisted gameMode leaves the cell at 0.
						switch (colorMode) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
							gemGrid[row][col] = GameUtils.nextRandom() % 6 + 1;
							break;
						default:
							gemGrid[row][col] = GameUtils.nextRandom() % 7 + 1;
							break;
						}
						break;
					case 1:
					case 2:
						gemGrid[row][col] = GameUtils.nextRandom() % 7 + 1;
						break;

					default:
						break;
					}
				}
			}
		}

	}

	// =========================

	private void loadIcons() {
		// Only tipImage is checked, so all four icons are loaded together or not at all.
		if (tipImage == null) {
			tipImage = GameUtils.loadImage("tip");
			crossImage = GameUtils.loadImage("cross");
			sameImage = GameUtils.loadImage("same");
			restartImage = GameUtils.loadImage("restart");
		}
	}

	/**
	 * Only the first call loads everything. Later calls reload just the game background.
	 */
	private void loadGameResources() {
		MainCanvas.loadingScreen.reset();
		LoadingScreen.setProgress(0, true);
		if (resourcesLoaded) {
			backImage = GameUtils.loadImage("gameBack");

			LoadingScreen.setProgress(100, true);
			return;
		}
		// The flag is set before the loads below, so even a call that stops partway leaves it
		// true.
		resourcesLoaded = true;

		backImage = GameUtils.loadImage("gameBack");

		// starLineX starts at 222, taken from starLineRange[1]. starLineWidth holds the pixel width of
		// starLine.
		starLineX = starLineRange[1];
		starLineImage = GameUtils.loadImage("starLine");
		starLineWidth = starLineImage.getWidth();
		LoadingScreen.setProgress(20, true);
		animator = new AchieveHintPanel();

		// Loads diamonds/0 through diamonds/7 into indices 0 to 7.
		for (byte diamondIndex = 0; diamondIndex < diamondImages.length; diamondIndex++) {
			diamondImages[diamondIndex] = GameUtils.loadImage(new StringBuffer()
					.append("diamonds/").append(diamondIndex).toString());
		}
		footerImage = GameUtils.loadImage("gateBar"); // 将军底栏/时间分数 框

		menuButtonImage = GameUtils.loadImage("button/menu");
		shopButtonImage = GameUtils.loadImage("button/shop");
		numPropImage = GameUtils.loadImage("numProp"); // 道具个数
		scoreNumberFont = GameUtils.loadImage("numScore");
		numTimeImage = GameUtils.loadImage("numTime"); // 时间
		footerTextFont = GameUtils.loadImage("numGate"); // 将军底栏/关卡
		footerBarFont = GameUtils.loadImage("numBar"); // 将军底栏/分数
		bonusBarImage = GameUtils.loadImage("timeBar"); // 时间框/时间条
		barEndImage = GameUtils.loadImage("barEnd"); // 时间框/未方块
		barTailImage = GameUtils.loadImage("barTail"); // 时间/将军
		loadIcons();
		// 数据的图像处理和加载
		propDigitWidth = (byte) (numPropImage.getWidth() / 10);
		timeDigitWidth = (byte) (numTimeImage.getWidth() / 10);
		scoreDigitWidth = (byte) (scoreNumberFont.getWidth() / 10);
		propDigitHeight = (byte) numPropImage.getHeight();

		timeDigitHeight = (byte) numTimeImage.getHeight();

		scoreDigitHeight = (byte) scoreNumberFont.getHeight();
		barDigitWidth = (byte) (footerBarFont.getWidth() / 10);
		barDigitHeight = (byte) footerBarFont.getHeight();
		levelDigitWidth = (byte) (footerTextFont.getWidth() / 10);
		levelDigitHeight = (byte) footerTextFont.getHeight();
		clearScoreImage = GameUtils.loadImage("clearScore");
		// clearScore is split into 11 glyphs and moreScore into 4.
		clearDigitWidth = (byte) (clearScoreImage.getWidth() / 11);
		clearDigitHeight = (byte) clearScoreImage.getHeight();
		moreScoreImage = GameUtils.loadImage("moreScore");
		moreDigitWidth = (byte) (moreScoreImage.getWidth() / 4);
		moreDigitHeight = (byte) moreScoreImage.getHeight();
		LoadingScreen.setProgress(40, true);
		clearEffectImage = GameUtils.loadImage("aniEffectClear");
		clearEffectData = Sprite.loadSpriteData("/aniEffectClear.crd");
		bombEffectImage = GameUtils.loadImage("aniEffectBomb"); // 消除动画图片
		fireEffectImage = GameUtils.loadImage("aniEffectFire"); // 消除动画图片
		crossEffectImage = GameUtils.loadImage("aniEffectCross"); // 十字炸弹效果图片
		sameDiamondEffectImage = GameUtils.loadImage("aniEffectSameDiamond");
		lightImage = GameUtils.loadImage("aniEffectSameScreen");
		stoneEffectImage = GameUtils.loadImage("aniEffectStone");
		newPropEffectImage = GameUtils.loadImage("aniNewProp");
		bombEffectData = Sprite.loadSpriteData("/aniEffectBomb.crd");
		fireEffectData = Sprite.loadSpriteData("/aniEffectFire.crd");
		crossEffectData = Sprite.loadSpriteData("/aniEffectCross.crd");
		sameDiamondEffectData = Sprite.loadSpriteData("/aniEffectSameDiamond.crd");
		lightEffect = Sprite.loadSpriteData("/aniEffectSameScreen.crd");
		stoneEffectData = Sprite.loadSpriteData("/aniEffectStone.crd");
		newPropEffectData = Sprite.loadSpriteData("/aniNewProp.crd");
		barEndAni = new Sprite("/aniBarEnd.png", "/aniBarEnd.crd");
		barEndAni.setAnimationIndex(0);
		barEndAni.setVisible(true);

		morePropAni = new Sprite("/aniPropMore.png", "/aniPropMore.crd");
		morePropAni.setAnimationIndex(0);
		morePropAni.setVisible(true);

		crossPropAni = new Sprite("/aniPropCross.png", "/aniPropCross.crd");
		crossPropAni.setAnimationIndex(0);
		crossPropAni.setVisible(true);
		bombPropAni = new Sprite("/aniPropBomb.png", "/aniPropBomb.crd");
		bombPropAni.setAnimationIndex(0);
		bombPropAni.setVisible(true);
		LoadingScreen.setProgress(80, true);
		frozenPropAni = new Sprite("/aniPropFrozen.png", "/aniPropFrozen.crd");
		frozenPropAni.setAnimationIndex(0);
		frozenPropAni.setVisible(true);
		cursorImage = GameUtils.loadImage("aniCursor"); // cursor 图片
		cursorAniData = Sprite.loadSpriteData("/aniCursor.crd"); // 资源文件 cursor 光标动画
		cursorSprite = new Sprite(cursorImage, cursorAniData);
		cursorSprite.setAnimationIndex(1);
		cursorSprite.setVisible(true);
		tipEffectAni = new Sprite("/aniEffectTip.png", "/aniEffectTip.crd");
		tipEffectAni.setAnimationIndex(0);
		tipEffectAni.setVisible(true);
		firePropAni = new Sprite("/aniPropFire.png", "/aniPropFire.crd");
		firePropAni.setAnimationIndex(0);
		firePropAni.setVisible(true);
		samePropAni = new Sprite("/aniPropSame.png", "/aniPropSame.crd");
		samePropAni.setVisible(true);
		stonePropAni = new Sprite("/aniPropStone.png", "/aniPropStone.crd");
		stonePropAni.setAnimationIndex(0);
		stonePropAni.setVisible(true);
		infoPanel = new Sprite("/aniRedRect.png", "/aniRedRect.crd");
		infoPanel.setVisible(true);
		iceImage = GameUtils.loadImage("imgIce"); // 冰块
		finishImagesA = new Image[5];
		for (byte i = 0; i < finishImagesA.length; i++) {
			finishImagesA[i] = GameUtils.loadImage(new StringBuffer()
					.append("aniFinish/").append(i).toString());
		}
		finishImagesB = new Image[6];
		for (byte i = 0; i < finishImagesB.length; i++) {
			// The digit is appended twice, so i = 3 loads "aniFinish/33", and this set is separate
			// from finishImagesA.
			finishImagesB[i] = GameUtils.loadImage(new StringBuffer()
					.append("aniFinish/").append(i).append(i).toString());
		}
		LoadingScreen.setProgress(100, true);
	}

    /**
     * Starts a level: clears per-level counters and animations, rebuilds every grid, and picks the
     * delay, level index and event script.
     */
    private void resetLevel() {

        statsSavePending = true;
        System.out.println("");
        swapItemUsed = false;
        clearRunTotal = 0;
        stonesCrushed = 0;
        chainTotal = 0;
        maxChain = 0;
        itemsUsed = 0;
        if (animations.size() > 0) {
            animations.removeAllElements();
            System.gc();
        }
        needsRefill = false;
        // Old grids are released before the new ones are allocated, so both sets need not be in
        // memory at once.
        gemGrid = null;
        moveDirections = null;
        boardMask = null;
        cellMarks = null;
        cellItems = null;
        // All grids are indexed [row][col] and sized boardRows by boardCols.
        gemGrid = new int[boardRows][boardCols];
        moveDirections = new int[boardRows][boardCols];
        cellMarks = new int[boardRows][boardCols];
        cellItems = new int[boardRows][boardCols];
        boardMask = new int[boardRows][boardCols];

        // On an 8 by 7 board the cursor starts at column 4 and row 3.
        cursorCol = boardCols >> 1;
        cursorRow = boardRows >> 1;
        bonusTimer = 0;
        clearedThisTurn = 0;
        lastAddedClear = 0;

        savedState = currentStatus;

        if (currentStatus != GAME_STATUS_LESSON) {
            currentStatus = GAME_STATUS_PLAY;
        }
        this.elapsedMs = 0;
        this.playSeconds = 0L;
        this.lockElapsed = 0;
        this.freezeDurationMs = 0L;
        paused = false;

        levelFailed = false;
        levelWon = false;
        bigWinMode = false;

        freezeStartTime = 0L;
        frozen = false;
        clearScoreVisible = false;
        multiplierPopupActive = false;
        multiplierUseCount = 0;
        bonusLevel = 1;
        bonusCount = 0;

        startTime = 0;
        System.out.println("获得当前关卡限定时间");
        // In game mode 0, colorMode 1 to 4 map to 0, 5 to 8 to 1, 9 to 14 to 2, 15 to 22 to 3, and
        // 23 to 32 to 4. Game modes 1 and 2 use 5, and other values keep the previous timeLimitIndex.
        switch(this.gameMode){
			case 0:
				switch(this.colorMode) {
				case 1:
				case 2:
				case 3:
				case 4:
					this.timeLimitIndex = 0;
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					this.timeLimitIndex = 1;
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					this.timeLimitIndex = 2;
					break;
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
					this.timeLimitIndex = 3;
					break;
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
					this.timeLimitIndex = 4;
					break;
				}
				break;
			case 1:
			case 2:
				this.timeLimitIndex = 5;
				break;
		}
        remainingSeconds = this.levelTimeLimits[this.timeLimitIndex];
        refreshBoard();
        for (int i  = boardCols - 1; i >= 0; i--){
            for(byte j = 0; j < boardRows; j++){
                // Cells that refreshBoard left marked are unmarked, so the first update does not
                // clear them.
                if(cellMarks[j][i] == 1){
                    System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%     "+ j + "    " + i);
                    cellMarks[j][i] = 0;
                }
            }
        }
        gemsFalling = true;
        dropAndRefill();
        // Integer division, so 15 gives 2 frames per step. A speed of 0 would throw, and anything
        // above 30 gives 0, which makes the board step every frame.
        moveSpeed = baseSpeed;
        dropInterval = 30 / moveSpeed;
        scriptIndex = 0;
        currentScore = 0;

        // colorMode 10 to 30 pick rows 1 to 21, 31 and 32 reuse row 21, and 9 uses row 0, so
        // spawnTable needs at least 22 rows.
        if (colorMode > 8) {
            int temp = 0;
            switch (colorMode) {
                default:
                    break;
                case 10:
                    temp = 1;
                    break;
                case 11:
                    temp = 2;
                    break;
                case 12:
                    temp = 3;
                    break;
                case 13:
                    temp = 4;
                    break;
                case 14:
                    temp = 5;
                    break;
                case 15:
                    temp = 6;
                    break;
                case 16:
                    temp = 7;
                    break;
                case 17:
                    temp = 8;
                    break;
                case 18:
                    temp = 9;
                    break;
                case 19:
                    temp = 10;
                    break;
                case 20:
                    temp = 11;
                    break;
                case 21:
                    temp = 12;
                    break;
                case 22:
                    temp = 13;
                    break;
                case 23:
                    temp = 14;
                    break;
                case 24:
                    temp = 15;
                    break;
                case 25:
                    temp = 16;
                    break;
                case 26:
                    temp = 17;
                    break;
                case 27:
                    temp = 18;
                    break;
                case 28:
                    temp = 19;
                    break;
                case 29:
                    temp = 20;
                    break;
                case 30:
                    temp = 21;
                    break;
                case 31:
                    temp = 21;
                    break;
                case 32:
                    temp = 21;
                    break;
            }
            levelScript = spawnTable[temp];
        }
    }

    // Fires the next scripted event once its time has passed.
    private void applyScriptEvents() {
        // Up to colorMode 8 there is no script, and levelScript may be null or left from an
        // earlier level.
        if (colorMode <= 8) {
            return;
        }
        // Rows are {time, event} and must be sorted by time, because the loop stops at the first
        // row not yet due. Each call fires at most one event.
        while (scriptIndex < levelScript.length) {
            // An event becomes due only once playSeconds is strictly past its time.
            if (playSeconds <= levelScript[scriptIndex][0]) {
                return;
            }
            switch (levelScript[scriptIndex][1]) {
                default:
                    break;
                case 1:
                    scriptIndex++;
                    frozenGemPending = true;
                    return;
                case 2:
                    scriptIndex++;
                    stonePending = true;
                    return;
                case 3:
                    scriptIndex++;
                    frozenStonePending = true;
                    return;
            }
        }
    }

    /**
     * Runs once per frame and moves the board through clearing, dropping, swap checking and
     * swapping back.
     */
    private void updateBoard() {
        if (cascadeDone) {
            cascadeDone = false;
            // The break leaves only the inner loop, which does no harm because the flags are
            // simply set again.
            for (byte k = 0; k < gemGrid.length; k++) {
                for (byte l = 0; l < gemGrid[k].length; l++) {
                    if (gemGrid[k][l] == 0) {
                        gemsFalling = true;
                        needsFill = true;
                        break;
                    }
                }
            }
        }
        if (needsFill) {
            needsFill = false;
            clearMatches();
        }
        if (needsRefill) {
            clearPhaseFrame++;

            try {
                clearedThisTurn = 0;

                for (int i = 0; i < boardRows; i++) {
                    for (int j = 0; j < boardCols; j++) {
                        // The gem type is read before the clear below zeroes this cell, so item 5
                        // can still pass the cleared cell's type to clearGemsOfColour.
                        int tmpGemType = gemGrid[i][j];
                        if (cellMarks[i][j] == 1) {
                            // A masked cell takes two clears: the first only removes the mask and
                            // keeps the gem, and the second empties the cell.
                            if (boardMask[i][j] == 1) {
                                boardMask[i][j] = 0;
                                animations.addElement(new Tile(
                                        this, fireEffectImage, fireEffectData, i, j));

                            } else {
                                gemGrid[i][j] = 0;
                            }
                            cellMarks[i][j] = 0;
                            if (cellItems[i][j] != 0) {
                                switch (cellItems[i][j]) {
                                    case 1: {
                                        System.out.println("道具爆炸已使用 ");

                                        int bombCol = j;
                                        int bombRow = i;
                                        this.itemsUsed ++;

                                        // Old references are dropped before allocating, so the
                                        // previous full-screen buffer can be reclaimed before the
                                        // new one exists.
                                        if (GameUtils.shakeEnabled) {
                                            bufferImage = null;
                                            bufferGraphics = null;
                                            bufferImage = Image.createImage(
                                                    screenWidth, screenHeight);
                                            shakeStep = 0;
                                            bufferReady = true;
                                            bufferGraphics = bufferImage.getGraphics();
                                        }
                                        // Item statistics are only counted when the status is not
                                        // 2. statCounters needs at least 8 entries.
                                        if (currentStatus != GAME_STATUS_LESSON) {
                                            statCounters[3]++;
                                            checkAchievements();
                                        }

                                        // Clear the 3x3 area around the bomb.
                                        animations.addElement(new Tile(
                                                this, bombEffectImage, bombEffectData, bombRow - 1, bombCol - 1));
                                        if (inBounds(bombRow - 1, bombCol - 1)) {
                                            gemGrid[bombRow - 1][bombCol - 1] = 0;
                                            cellMarks[bombRow - 1][bombCol - 1] = 1;
                                        }
                                        if (inBounds(bombRow - 1, bombCol)) {
                                            gemGrid[bombRow - 1][bombCol] = 0;
                                            cellMarks[bombRow - 1][bombCol] = 1;
                                        }
                                        if (inBounds(bombRow - 1, bombCol + 1)) {
                                            gemGrid[bombRow - 1][bombCol + 1] = 0;
                                            cellMarks[bombRow - 1][bombCol + 1] = 1;
                                        }
                                        if (inBounds(bombRow, bombCol - 1)) {
                                            gemGrid[bombRow][bombCol - 1] = 0;
                                            cellMarks[bombRow][bombCol - 1] = 1;
                                        }
                                        if (inBounds(bombRow, bombCol + 1)) {
                                            gemGrid[bombRow][bombCol + 1] = 0;
                                            cellMarks[bombRow][bombCol + 1] = 1;
                                        }
                                        if (inBounds(bombRow + 1, bombCol - 1)) {
                                            gemGrid[bombRow + 1][bombCol - 1] = 0;
                                            cellMarks[bombRow + 1][bombCol - 1] = 1;
                                        }
                                        if (inBounds(bombRow + 1, bombCol)) {
                                            gemGrid[bombRow + 1][bombCol] = 0;
                                            cellMarks[bombRow + 1][bombCol] = 1;
                                        }
                                        if (inBounds(bombRow + 1, bombCol + 1)) {
                                            gemGrid[bombRow + 1][bombCol + 1] = 0;
                                            cellMarks[bombRow + 1][bombCol + 1] = 1;
                                        }
                                        clearMatches();
                                        break;
                                    }

                                    case 2:
                                        advanceMultiplier();
                                        System.out.println("道具加倍已使用 ");
                                        break;

                                    case 3:
                                        System.out.println("道具冻结已使用 ");
                                        this.itemsUsed ++;
                                        frozen = true;
                                        if (frozenIcon == null) {
                                            frozenIcon = GameUtils.loadImage(
                                                    "frozenTime");
                                        }
                                        // Only the first freeze records its start time. Every
                                        // freeze, including later ones, adds 3000 ms to
                                        // freezeDurationMs.
                                        if (freezeStartTime == 0L) {
                                            freezeStartTime
                                                    = System.currentTimeMillis();
                                        }
                                        freezeDurationMs += 3000L;

                                        break;

                                    case 4: {
                                        System.out.println("道具十字闪已使用 ");

                                        int crossCol = j;
                                        int crossRow = i;
                                        this.itemsUsed ++;
                                        if (GameUtils.shakeEnabled) {
                                            bufferImage = null;
                                            bufferGraphics = null;
                                            bufferImage = Image.createImage(
                                                    screenWidth, screenHeight);
                                            shakeStep = 0;
                                            bufferReady = true;
                                            bufferGraphics = bufferImage.getGraphics();
                                        }
                                        if (currentStatus != GAME_STATUS_LESSON) {
                                            statCounters[4]++;
                                            checkAchievements();
                                        }

                                        // Clear the whole column and row of the item.
                                        for (byte lineRow = 0; lineRow < boardRows;
                                                lineRow++) {
                                            if (gemGrid[lineRow][crossCol] == 0) {
                                                continue;
                                            }
                                            if (cellItems[lineRow][crossCol] == 5) {
                                                clearGemsOfColour(gemGrid[lineRow][crossCol]);
                                            }
                                            gemGrid[lineRow][crossCol] = 0;
                                            cellMarks[lineRow][crossCol] = 1;
                                        }

                                        for (byte lineCol = 0; lineCol < boardCols;
                                                lineCol++) {
                                            if (gemGrid[crossRow][lineCol] == 0) {
                                                continue;
                                            }
                                            if (cellItems[crossRow][lineCol] == 5) {
                                                clearGemsOfColour(gemGrid[crossRow][lineCol]);
                                            }
                                            gemGrid[crossRow][lineCol] = 0;
                                            cellMarks[crossRow][lineCol] = 1;
                                        }

                                        // A cross clear always adds 7, whatever number of cells it
                                        // actually emptied.
                                        addToClearNumber(7);

                                        animations.addElement(new Tile(
                                                this, crossEffectImage, crossEffectData, crossRow, crossCol));
                                        break;
                                    }

                                    case 5:
                                        System.out.println("道具光链已使用 ");
                                        clearGemsOfColour(tmpGemType);
                                        animations.addElement(new Tile(
                                                this, lightImage, lightEffect, i, j));
                                        break;

                                    case 6:
                                        System.out.println("道具火球已使用");
                                        this.itemsUsed ++;
                                        for (byte maskRow = 0; maskRow < boardRows; maskRow++) {
                                            for (byte maskCol = 0; maskCol < boardCols; maskCol++) {
                                                // Masks are lifted across the whole board, but the
                                                // gems under them are kept.
                                                if (boardMask[maskRow][maskCol] == 1) {
                                                    boardMask[maskRow][maskCol] = 0;
                                                    animations.addElement(new Tile(
                                                            this, fireEffectImage, fireEffectData, maskRow, maskCol));
                                                }
                                            }
                                        }
                                        if (currentStatus != GAME_STATUS_LESSON) {
                                            statCounters[7]++;
                                            checkAchievements();
                                        }
                                        break;
                                    case 7:
                                        System.out.println("道具碎石焰已使用 ");
                                        this.itemsUsed ++;
                                        int stonesBefore = stonesCrushed;
                                        for (byte stoneRow = 0; stoneRow < boardRows; stoneRow++) {

                                            for (byte stoneCol = 0; stoneCol < boardCols; stoneCol++) {

                                                // Only unmasked gems of type 8 are removed here, and
                                                // each scores 100 and counts in stonesCrushed.
                                                if (gemGrid[stoneRow][stoneCol] == 8 && boardMask[stoneRow][stoneCol] == 0) {

                                                    gemGrid[stoneRow][stoneCol] = 0;
                                                    animations.addElement(new Tile(
                                                            this, stoneEffectImage, stoneEffectData, stoneRow, stoneCol));
                                                    currentScore += 100;
                                                    stonesCrushed ++;
                                                }
                                            }
                                        }
                                        if (currentStatus != GAME_STATUS_LESSON) {
                                            statCounters[1] += stonesCrushed - stonesBefore;
                                            checkAchievements();
                                        }
                                        break;
                                }
                                // The item is cleared once it has fired, so the cell cannot
                                // trigger it again on a later pass.
                                cellItems[i][j] = 0;
                            }
                            clearedThisTurn++;

                        }
                    }

                }
                System.out.println("doClear check");
                if (clearedThisTurn != 0) {
                    addToClearNumber(clearedThisTurn);
                }
                // Only status 1 awards new items. Exactly four cleared cells give item 1 or 2, and
                // five or more give one of items 3 to 7, depending on mode and colorMode.
                if (clearedThisTurn >= 4 && currentStatus == GAME_STATUS_PLAY) {
                    boolean searching = true;
                    if (clearedThisTurn == 4) {
                        while (searching) {
                            byte basicItemRow = (byte) (
                                    GameUtils.nextRandom() % boardRows);
                            byte basicItemCol = (byte) (
                                    GameUtils.nextRandom() % boardCols);
                            // Random cells are retried until one has a gem, no item, no block, and
                            // a type other than 8.
                            if (gemGrid[basicItemRow][basicItemCol] != 0
                                    && cellItems[basicItemRow][basicItemCol] == 0
                                    && moveDirections[basicItemRow][basicItemCol] == 0
                                    && gemGrid[basicItemRow][basicItemCol] != 8) {

                                switch (gameMode) {
									case 0:
										// In game mode 0, colorMode 1 gets no item for a clear of
										// four. The loop still ends because searching is reset.
										if (this.colorMode != 1) {
											System.out.println("获得初级道具");
											cellItems[basicItemRow][basicItemCol] = (byte) (GameUtils.nextRandom()% 2 + 1);
											animations.addElement(
										              new Tile(this, newPropEffectImage, newPropEffectData, basicItemRow, basicItemCol));
										}
										break;
									case 1:
									case 2:
										cellItems[basicItemRow][basicItemCol] = (byte) (
                                            GameUtils.nextRandom() % 2 + 1);
										animations.addElement(
											new Tile(this, newPropEffectImage, newPropEffectData, basicItemRow, basicItemCol));
										break;
								}
                                searching = false;
                            }
                        }
                    } else {
                        while (searching) {
                            byte advancedItemCol = (byte) (
                                    GameUtils.nextRandom() % boardCols);
                            byte advancedItemRow = (byte) (
                                    GameUtils.nextRandom() % boardRows);
                            if (gemGrid[advancedItemRow][advancedItemCol] != 0
                                    && cellItems[advancedItemRow][advancedItemCol] == 0
                                    && moveDirections[advancedItemRow][advancedItemCol] == 0
                                    && gemGrid[advancedItemRow][advancedItemCol] != 8) {
                                switch(gameMode){
	                                case 0:
	                                	switch(this.colorMode) {
		                                // In this range the modulus sets how many item kinds are
		                                // possible. colorMode 3 to 8 give 3 to 5, colorMode 9
		                                // gives 3 to 6, and other values give 3 to 7.
		                                case 1: break;
		                                case 2:
		                                	cellItems[advancedItemRow][advancedItemCol] = 3;
		                                    break;
		                                case 3:
		                                case 4:
		                                case 5:
		                                case 6:
		                                case 7:
		                                case 8:
		                                	cellItems[advancedItemRow][advancedItemCol] = (byte) (GameUtils.nextRandom() % 3 + 3);
		                                    animations.addElement(
                                                            new Tile(this, newPropEffectImage, newPropEffectData, advancedItemRow, advancedItemCol));
		                                    break;
		                                case 9:
		                                	cellItems[advancedItemRow][advancedItemCol] = (byte) (GameUtils.nextRandom() % 4 + 3);
		                                    animations.addElement(
                                                            new Tile(this, newPropEffectImage, newPropEffectData, advancedItemRow, advancedItemCol));
		                                    break;
		                                default:
		                                	cellItems[advancedItemRow][advancedItemCol] = (byte) (GameUtils.nextRandom() % 5 + 3);
		                                    animations.addElement(
                                                            new Tile(this, newPropEffectImage, newPropEffectData, advancedItemRow, advancedItemCol));
		                                    break;
		                                }
	                                	break;
	                                case 1:
	                                case 2:
	                                	cellItems[advancedItemRow][advancedItemCol] = (byte) (GameUtils.nextRandom() % 5 + 3);
	                                    animations.addElement(
                                                new Tile(this, newPropEffectImage, newPropEffectData, advancedItemRow, advancedItemCol));
	                                    break;
	                            }
                                searching = false;
                            }
                        }
                    }
                }
                // Three cleared cells set the step to 3 and four or more set it to 5. Fewer than
                // three keep the previous step. For example, 5 cells add 5 * 5 = 25, so three such
                // turns reach the cap of 75. Counts above 9 are treated as 9.
                if (clearedThisTurn == 3) {
                    bonusMultiplierStep = 3;
                } else if (clearedThisTurn > 3) {
                    bonusMultiplierStep = 5;
                }
                bonusCount += bonusMultiplierStep * (clearedThisTurn >= 9 ? 9 : clearedThisTurn);
                if (bonusCount >= 75) {
                    bonusCount = 75;
                    // Big-win mode starts only once per level. While it is on, uses of the
                    // multiplier are not counted.
                    if (!bigWinMode) {
                        System.out.println("激活大赢家模式");
                        advanceMultiplier();
                        bigWinMode = true;
                        GameUtils.frameDelay = 60;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            clearScoreVisible = true;
            multiplierPopupActive = true;
            if (lastAddedClear != 0) {
                // While the multiplier is above 1, each scoring pass counts one use. On the sixth
                // counted use, the multiplier drops back to 1.
                if (bonusLevel != 1) {
                    if (!bigWinMode) {
                        multiplierUseCount++;
                    }
                    if (multiplierUseCount > 5) {
                        System.out.println("加倍道具次数结束");
                        multiplierUseCount = 0;
                        bonusLevel = 1;
                    }
                }
                // The combo index is capped at 3, so comboScoreStep and comboScoreBase need at
                // least 4 entries. The score is ((gems - 3) * step + base) * bonusLevel. For
                // example, 5 gems on the first combo give (2 * comboScoreStep[0] +
                // comboScoreBase[0]) * bonusLevel. cappedClear is only printed, and the score
                // uses the uncapped count.
                byte comboIndex = chainStreak > 3 ? 3 : chainStreak;
                int cappedClear = lastAddedClear > 7 ? 7 : lastAddedClear;
                lastClearScore = ((lastAddedClear - 3) * comboScoreStep[comboIndex] + comboScoreBase[comboIndex]) * bonusLevel;
                System.out.println("");
                System.out.println("当前计算的宝石数为： " +  cappedClear);
                System.out.println("当前是第 " + (chainStreak + 1) + "次连击！" + "连击计算次数为：" + (comboIndex + 1));
                System.out.println("当前的得分 :=" + lastClearScore + " 当前的X倍数为：" + bonusLevel );
                currentScore += lastClearScore;
                System.out.println("当前的加倍剩余次数为 "+ (multiplierUseCount == 0 ? 0 : 5 - multiplierUseCount + 1));
                System.out.println("");
                chainStreak++;
                if (chainStreak > 1) {
                    System.out.println("至0前结算当前的连击次数。当前为： " + chainStreak + "。");
                    System.out.println("计算前连击总次数为：" + chainTotal);
                    chainTotal++;
                    System.out.println("计算后连击总次数为：" + chainTotal);
                }
                if (maxChain < chainStreak) {
                    maxChain = chainStreak;
                }
                lastAddedClear = 0;
            }
            // The clear phase lasts 6 frames, and then dropping starts.
            if (clearPhaseFrame >= 6) {
                clearScoreVisible = false;
                clearPhaseFrame = 0;
                needsRefill = false;
                gemsFalling = dropAndRefill();
            }
        }
        // slideOffset counts frames in the drop, swap-check and swap-back phases, and each phase
        // steps every dropInterval frames.
        if (gemsFalling || needsSwapCheck || swapReverting) {
            slideOffset++;
        }
        if (gemsFalling && slideOffset >= dropInterval) {
            slideOffset = 0;
            // When nothing moves any more, clearMatches decides whether another clear pass
            // follows.
            gemsFalling = dropAndRefill();
            if (!gemsFalling) {
                needsRefill = clearMatches();
            }
        }
        if (needsSwapCheck && slideOffset >= dropInterval) {
            slideOffset = 0;
            needsSwapCheck = false;
            moveDirections = new int[boardRows][boardCols];
            // While dropping is set, needsRefill keeps its previous value instead of being
            // rechecked.
            if (!dropping) {
                needsRefill = clearMatches();
            }
            // A move with no match goes through swapCells and one more swap-back interval. Otherwise
            // the cursor returns to the anchor cell.
            if (!needsRefill) {
                swapReverting = true;
                swapCells();
            } else {
                cursorRow = anchorRow;
                cursorCol = anchorCol;
            }
        }
        if (swapReverting) {
            if (currentStatus == GAME_STATUS_LESSON && lessonId == 0 && clickState == 4) {
                clickState = 2;
            }
            if (slideOffset >= dropInterval) {
                moveDirections = new int[boardRows][boardCols];
                slideOffset = 0;
                swapReverting = false;
            }
            cursorRow = anchorRow;
            cursorCol = anchorCol;
        }
        // With nothing in progress, the speed settles at 14, giving 30 / 14 = 2 frames per step.
        // The combo count is also reset, so the next move starts again at index 0.
        if (!gemsFalling && !needsRefill && !needsSwapCheck) {

            baseSpeed = 14;
            moveSpeed = 14;
            dropInterval = 30 / moveSpeed;
            moveSpeed = baseSpeed;

            if (chainStreak != 0) {
                chainStreak = 0;
            }
        }
    }

   /**
    * Called each frame. Every branch is guarded by levelWon or levelFailed still being
    * false, and sets one of them, so the end-of-round work runs only once per game. gameMode 0
    * ends on reaching the level target or on time out, 1 only on time out, and 2 on reaching
    * challengeTarget or on time out.
    */
   private void checkRoundEnd() {
      switch(this.gameMode) {
      case 0:
         if (this.levelWon && this.timingUnlocked == 0 && this.colorMode >= 5) {
            this.timingUnlocked = 1;
            this.animator.show("计时模式已开启");
            System.out.println("计时模式已开启");
         } else if (this.levelWon && this.challengeUnlocked == 0 && this.colorMode >= 21) {
            this.challengeUnlocked = 1;
            this.animator.show("挑战模式已开启");
            System.out.println("挑战模式已开启");
         }

         // normalTargets is indexed by colorMode - 1, so colorMode must be between 1 and its
         // length. A value of 0 throws.
         if (!this.levelWon && this.currentScore >= this.normalTargets[this.colorMode - 1]) {
            if (this.gameMode == 0) {
               if (this.swapItemUsed) {
                  statCounters[9] = 0;
                  this.saveStatCounters();
               } else {
                  ++statCounters[9];
               }
            }

            if (this.gameMode == 0 && this.colorMode == 15 && statCounters[0] == 0) {
               statCounters[0] = 7;
               System.out.println("成就 刷新");
               this.checkAchievements();
            }

            this.clearScoreVisible = false;
            GameUtils.frameDelay = 80;
            // Runs dropAndRefill until it returns false, so every pending cascade settles within
            // this frame before the board is frozen below.
            if (this.gemsFalling) {
               while (this.gemsFalling) {
                  this.gemsFalling = this.dropAndRefill();
               }
            }

            this.levelWon = true;
            this.sweepRunning = true;
            this.clipHeight = 0;
            if (this.colorMode == 32 && statCounters[11] == 0) {
               statCounters[11] = 1;
            }

            System.out.println("*******************************************GAME_MODE_NORMAL");
            this.checkAchievements();
         } else if (this.remainingSeconds == 0L && !this.levelFailed) {
            if (this.swapItemUsed) {
               statCounters[9] = 0;
            } else {
               ++statCounters[9];
            }

            this.clearScoreVisible = false;
            GameUtils.frameDelay = 80;
            if (this.gemsFalling) {
               while (this.gemsFalling) {
                  this.gemsFalling = this.dropAndRefill();
               }
            }

            this.levelFailed = true;
            this.sweepRunning = true;
            this.clipHeight = 0;
            System.out.println("*******************************************GAME_MODE_NORMAL else");
            this.checkAchievements();
         }

         if (this.statsSavePending) {
            this.saveStatCounters();
         }
         break;
      case 1:
         // Timing mode has no target. The round ends only when remainingSeconds reaches zero, and the
         // score is stored in statCounters[12] before the table update.
         if (!this.levelWon && this.remainingSeconds == 0L) {
            if (this.swapItemUsed) {
               statCounters[9] = 0;
            }

            if (!this.swapItemUsed) {
               ++statCounters[9];
            }

            statCounters[12] = this.currentScore;
            System.out.println("*******************************************GAME_MODE_TIMING");
            this.checkAchievements();
            this.clearScoreVisible = false;
            GameUtils.frameDelay = 80;
            if (this.gemsFalling) {
               while (this.gemsFalling) {
                  this.gemsFalling = this.dropAndRefill();
               }
            }

            this.levelWon = true;
            this.sweepRunning = true;
            this.clipHeight = 0;
            // Put the new score in the last slot, then move it up to its rank
            if (this.currentScore > timingScores[4]) {
               timingScores[4] = this.currentScore;

               for(int i = 0; i < timingScores.length; ++i) {
                  if (timingScores[4] > timingScores[i]) {
                     int temp = timingScores[4];

                     for(int j = timingScores.length - 1; j > i; --j) {
                        timingScores[j] = timingScores[j - 1];
                     }

                     timingScores[i] = temp;
                     break;
                  }
               }

               saveTimingScores();
            }

            for(byte i = 0; i < timingScores.length; ++i) {
               System.out.println("rmsTimingScore[" + i + "] " + timingScores[i]);
            }
         }

         if (this.statsSavePending) {
            this.saveStatCounters();
         }
         break;
      case 2:
         if (!this.levelWon && this.currentScore >= this.challengeTarget) {
            if (this.swapItemUsed) {
               statCounters[9] = 0;
            } else {
               ++statCounters[9];
            }

            // Challenge progress in statCounters[13] is only raised, to 1 after level 1 and to 20
            // after level 20, never lowered.
            if (this.challengeLevel == 1) {
               if (statCounters[13] <= 0) {
                  statCounters[13] = 1;
               }
            } else if (this.challengeLevel == 20 && statCounters[13] != 20) {
               statCounters[13] = 20;
            }

            System.out.println("*******************************************GAME_MODE_CHALLENGE");
            this.checkAchievements();
            this.clearScoreVisible = false;
            GameUtils.frameDelay = 80;
            if (this.gemsFalling) {
               while (this.gemsFalling) {
                  this.gemsFalling = this.dropAndRefill();
               }
            }

            this.levelWon = true;
            this.sweepRunning = true;
            this.clipHeight = 0;
            this.lastScore = this.currentScore;
            if (this.lastScore > challengeScores[4]) {
               challengeScores[4] = this.lastScore;

               for(int i = 0; i < challengeScores.length; ++i) {
                  if (challengeScores[4] > challengeScores[i]) {
                     int temp = challengeScores[4];

                     for(int j = challengeScores.length - 1; j > i; --j) {
                        challengeScores[j] = challengeScores[j - 1];
                     }

                     challengeScores[i] = temp;
                     break;
                  }
               }

               saveChallengeScores();
            }

            for(byte i = 0; i < challengeScores.length; ++i) {
               System.out.println("rmsChallengeScore[" + i + "] " + challengeScores[i]);
            }
         } else if (this.remainingSeconds == 0L && !this.levelFailed) {
            if (this.swapItemUsed) {
               statCounters[9] = 0;
            } else {
               ++statCounters[9];
            }

            System.out.println("*******************************************GAME_MODE_CHALLENGE  else");
            this.checkAchievements();
            this.clearScoreVisible = false;
            GameUtils.frameDelay = 80;
            if (this.gemsFalling) {
               while (this.gemsFalling) {
                  this.gemsFalling = this.dropAndRefill();
               }
            }

            // Only the timed-out challenge branch drops queued animations before freeing memory.
            this.animations.removeAllElements();
            System.gc();
            this.levelFailed = true;
            this.sweepRunning = true;
            this.clipHeight = 0;
            this.lastScore = this.currentScore;
            if (this.lastScore > challengeScores[4]) {
               challengeScores[4] = this.lastScore;

               for(int i = 0; i < challengeScores.length; ++i) {
                  if (challengeScores[4] > challengeScores[i]) {
                     int temp = challengeScores[4];

                     for(int j = challengeScores.length - 1; j > i; --j) {
                        challengeScores[j] = challengeScores[j - 1];
                     }

                     challengeScores[i] = temp;
                     break;
                  }
               }

               saveChallengeScores();
            }

            // Unlike the target-reached branch, which keeps lastScore, a timed-out challenge
            // clears it after the table update.
            this.lastScore = 0;

            for(byte i = 0; i < challengeScores.length; ++i) {
               System.out.println("rmsChallengeScore[" + i + "] " + challengeScores[i]);
            }
         }

         if (this.statsSavePending) {
            this.saveStatCounters();
         }
         break;
      default:
         break;
      }

      // After the round ends, all board-activity flags are cleared every frame so no input or
      // cascade can resume. Nothing further happens while the hint panel is showing or sweepRunning
      // is set.
      if (this.levelWon || this.levelFailed) {
         this.cellSelected = false;
         this.needsRefill = false;
         this.needsSwapCheck = false;
         this.swapReverting = false;
         this.gemsFalling = false;
         if (this.animator.running) {
            return;
         }

         if (!this.sweepRunning) {
            // clipHeight grows by 20 per frame: 0, 20, ... 240, 260. The next call clamps it to
            // 250 and continues, so the reveal takes 14 frames.
            if (this.clipHeight >= 250) {
               this.clipHeight = 250;
               // The switch to status 108 happens at most once, since uploadCheckDone is then set. It
               // happens only in timing mode and only for scores from 0 to 999998. savedState
               // keeps the status to return to.
               if (this.uploadCheckDone || this.gameMode != 1 || this.currentScore < 0 || this.currentScore >= 999999) {
                  this.uploadCheckDone = true;
                  System.out.println("isGotoUpload未置为false");
                  return;
               }

               System.out.println("");
               this.uploadCheckDone = true;
               this.savedState = currentStatus;
               currentStatus = STATUS_UPLOAD_PROMPT;
               System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\u5207\u6362至上传积分界面");
               return;
            }

            this.clipHeight += 20;
         }
      }

   }

   /**
    * Matches under three gems are ignored. Both the per-game run total and the tier count grow,
    * but while currentStatus is 2 the lifetime counter statCounters[8] and the achievement checks
    * are skipped.
    */
   private void addToClearNumber(int clearNumber) {
      System.out.println("当前加入的消除宝石数为： " + clearNumber);
      if (clearNumber < 3) {
         return;
      }

      this.clearRunTotal += clearNumber;
      this.clearTierCount += clearNumber;
      this.lastAddedClear = clearNumber;
      if (currentStatus == GAME_STATUS_LESSON) {
         return;
      }

      int oldNum = statCounters[8];
      statCounters[8] += clearNumber;
      int needinfo = 0;
      // Each test compares the count before and after this addition against the thresholds in
      // achieveGoals 16 to 18, so a hint is raised only when a threshold is first crossed.
      if (oldNum < AchieveScreen.achieveGoals[16] && statCounters[8] >= AchieveScreen.achieveGoals[16]) {
         needinfo = 1;
      } else if (oldNum < AchieveScreen.achieveGoals[17] && statCounters[8] >= AchieveScreen.achieveGoals[17]) {
         needinfo = 1;
      } else if (oldNum < AchieveScreen.achieveGoals[18] && statCounters[8] >= AchieveScreen.achieveGoals[18]) {
         needinfo = 1;
      }

      if (this.clearTierCount >= 20) {
         // Bits 21 and 22 of unlockedAchievements gate the 20 and 40 tier checks. While the matching bit
         // is clear, the tier count is copied to statCounters[10].
         if (this.clearTierCount >= 20 && (unlockedAchievements >> 21 & 1) != 1) {
            statCounters[10] = this.clearTierCount;
            needinfo = 1;
         }

         if (this.clearTierCount >= 40 && (unlockedAchievements >> 22 & 1) != 1) {
            statCounters[10] = this.clearTierCount;
            needinfo = 1;
         }
      }

      if (needinfo != 0) {
         System.out.println("*******************************************addToClearNumber");
         this.checkAchievements();
      }

   }

   /**
    * Any exception from drawImage, such as a null image, is printed and swallowed so the rest of
    * the frame still draws. Anchor 0 is treated as TOP|LEFT.
    */
   private static void drawImageSafely(Graphics g, Image img, int x, int y) {
      try {
         g.drawImage(img, x, y, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns the stored frame for the slot plus one, wrapping to minFrame once past maxFrame.
    * Example: slot 4 with range 0..4 goes 3 -> 4 -> 0. Slot 2 reads sweepTick, and an unknown
    * slot starts from 0.
    */
   private int nextAnimFrame(int slot, int minFrame, int maxFrame, int step, boolean pingPong) {
      int frame = 0;
      switch(slot) {
      case 0:
         frame = finishBlinkFrame;
         break;
      case 1:
         frame = jitterFrame;
         break;
      case 2:
         frame = sweepTick;
         break;
      case 3:
         frame = panelBlinkFrame;
         break;
      case 4:
         frame = shopIconBob;
         break;
      default:
         break;
      }

      ++frame;
      if (frame > maxFrame) {
         frame = minFrame;
      }

      return frame;
   }

   private void paintHud(Graphics g) {
      drawImageSafely(g, this.backImage, 0, 0);
      g.setClip(this.starLineRange[0], 30, this.starLineRange[1] - this.starLineRange[0], 1);
      g.setClip(this.starLineRange[0], 269, this.starLineRange[1] - this.starLineRange[0], 1);
      drawImageSafely(g, this.starLineImage, this.starLineX, 269);
      g.setClip(0, 0, screenWidth, screenHeight);
      // While play continues, or during the closing animation of a round that ran out of time,
      // the footer and a bobbing icon are drawn. Otherwise the back button is shown, as the menu
      // key is refused then too (handlePlayKey).
      if (!this.levelWon && (!this.levelFailed || this.sweepRunning)) {
         this.shopIconBob = this.nextAnimFrame(4, 0, 4, 1, true);
         drawImageSafely(g, this.menuButtonImage, this.anchors[6][0], this.anchors[6][1]);
         drawImageSafely(g, this.shopButtonImage, this.anchors[9][0], this.anchors[9][1] + this.shopIconBob);
      } else {
         g.setClip(0, 0, screenWidth, screenHeight);
         if (this.backButton == null) {
            // Loaded on first use and kept for later frames.
            this.backButton = GameUtils.loadImage("button/back");
         }

         if (ConfigLoader.debugMode) {
            // Anchor 36 is BOTTOM|LEFT, placing the button 4 px in from the lower-left corner.
            g.drawImage(this.backButton, 4, screenHeight - 4, 36);
         } else {
            // Anchor 40 is BOTTOM|RIGHT, placing the button 4 px in from the lower-right corner.
            g.drawImage(this.backButton, screenWidth - 4, screenHeight - 4, 40);
         }
      }

      drawImageSafely(g, this.restartImage, this.anchors[8][0], this.anchors[8][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[0], this.anchors[10][0], this.anchors[10][1], this.propDigitWidth, this.propDigitHeight, true);
      drawImageSafely(g, this.tipImage, this.anchors[5][0], this.anchors[5][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[1], this.anchors[7][0], this.anchors[7][1], this.propDigitWidth, this.propDigitHeight, true);
      drawImageSafely(g, this.crossImage, this.anchors[14][0], this.anchors[14][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[2], this.anchors[15][0], this.anchors[15][1], this.propDigitWidth, this.propDigitHeight, true);
      drawImageSafely(g, this.sameImage, this.anchors[16][0], this.anchors[16][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[3], this.anchors[17][0], this.anchors[17][1], this.propDigitWidth, this.propDigitHeight, true);
      // Pads to two digits, so 7 shows as "07". A negative value hides the field.
      if (this.displayMinutes >= 0) {
         GameUtils.drawDigitsRight(g, this.numTimeImage, this.displayMinutes < 10 ? "0" + this.displayMinutes : this.displayMinutes + "", this.anchors[1][0], this.anchors[1][1], this.timeDigitWidth, this.timeDigitHeight, true);
      }

      if (this.displaySeconds >= 0) {
         GameUtils.drawDigitsRight(g, this.numTimeImage, this.displaySeconds < 10 ? "0" + this.displaySeconds : this.displaySeconds + "", this.anchors[2][0], this.anchors[2][1], this.timeDigitWidth, this.timeDigitHeight, true);
      }

      GameUtils.drawNumberRight(g, this.scoreNumberFont, this.currentScore, this.anchors[0][0], this.anchors[0][1], this.scoreDigitWidth, this.scoreDigitHeight, true);
      // Progress bar: clip to the filled width
      g.setClip(this.anchors[4][0], this.anchors[4][1], this.bonusCount, this.barEndImage.getHeight());
      drawImageSafely(g, this.bonusBarImage, this.anchors[4][0], this.anchors[4][1]);
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(4671303);

      // Separator lines stop one pixel short of the tail cap drawn next.
      for(byte i = 0; i < this.lineYPositions.length; ++i) {
         g.drawLine(this.anchors[4][0], this.lineYPositions[i], this.anchors[4][0] + this.bonusBarImage.getWidth() - 1 - this.barTailImage.getWidth(), this.lineYPositions[i]);
      }

      drawImageSafely(g, this.barTailImage, this.anchors[4][0] + this.bonusBarImage.getWidth() - this.barTailImage.getWidth(), this.anchors[4][1]);
      drawImageSafely(g, this.barEndImage, this.anchors[4][0] + this.bonusCount, this.anchors[4][1] - 2);
      if (this.bigWinMode) {
         // Centres the sparkle animation on the fill edge, raised above the bar.
         this.barEndAni.paintCells(g, this.anchors[4][0] + this.bonusCount - this.barEndImage.getWidth() / 2 - 1, this.anchors[4][1] - this.barEndImage.getHeight() + 3);
         this.barEndAni.advance();
      }

      // Level type 13 shows no target or level number.
      if (this.lessonId == 13) {
         return;
      }

      if (this.gameMode != 1) {
         // Normal mode shows the level target, and challenge mode shows challengeTarget. Timing
         // mode has none.
         GameUtils.drawDigitsLeft(g, this.footerBarFont, (this.gameMode == 0 ? this.normalTargets[this.colorMode - 1] : this.challengeTarget) + "", this.anchors[11][0], this.anchors[11][1], this.barDigitWidth, this.barDigitHeight, true);
      }

      if (this.gameMode != 1) {
         drawImageSafely(g, this.footerImage, this.anchors[13][0], this.anchors[13][1]);
         // While status is 2 on level type 14, the level readout is fixed at 0.
         if (currentStatus == GAME_STATUS_LESSON && this.lessonId == 14) {
            GameUtils.drawNumberLeft(g, this.footerTextFont, 0L, this.anchors[3][0], this.anchors[3][1], this.levelDigitWidth, this.levelDigitHeight, true);
            return;
         }

         if (this.gameMode == 0) {
            GameUtils.drawNumberLeft(g, this.footerTextFont, this.colorMode, this.anchors[3][0], this.anchors[3][1], this.levelDigitWidth, this.levelDigitHeight, true);
            System.out.println("fuck on...............11");
         } else {
            GameUtils.drawNumberLeft(g, this.footerTextFont, this.challengeLevel, this.anchors[3][0], this.anchors[3][1], this.levelDigitWidth, this.levelDigitHeight, true);
            System.out.println("fuck on...............22");
         }
      }

   }

	/**
	 * The first grid index gridRow picks the screen column (x = 90 + gridRow*30) and gridCol picks the row (y =
	 * gridCol*30), so the clip is 30*boardRows wide and 30*boardCols tall.
	 */
	private void drawBoard(Graphics g)
	{
		g.setClip(90, 0, 30 * boardRows, 30 * boardCols);

		//遍历棋盘
		for (int gridRow = 0; gridRow < boardRows; gridRow++)
		{
			for (int gridCol = 0; gridCol < boardCols; gridCol++)
			{
				// Values 2, 4, 6 and 8 draw the cell one cell away and move it by
				// slideOffset*moveSpeed toward its own square; other values draw in place.
				switch (moveDirections[gridRow][gridCol])
				{
				// Drawn one cell lower, at y = (gridCol+1)*30, and pulled upward by
				// slideOffset*moveSpeed.
				case 2 /* '\002' */ :
					drawGem(g, gemGrid[gridRow][gridCol], gridRow * 30, (gridCol + 1) * 30 - slideOffset * moveSpeed);
					if (cellItems[gridRow][gridCol] != 0) {
						switch (cellItems[gridRow][gridCol]) {
							case 1:
								bombPropAni.paintShifted(g, gridRow * 30 + 15, (gridCol + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 2:
								morePropAni.paintShifted(g, gridRow * 30 + 7, (gridCol + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 3:
								frozenPropAni.paintShifted(g, gridRow * 30 + 7 + 3, (gridCol + 1) * 30 + 7 + slideOffset * 30 / 4);
							break;
							case 4:
								crossPropAni.paintShifted(g, gridRow * 30 + 7, (gridCol + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 5:
								samePropAni.setAnimationIndex(gemGrid[gridRow][gridCol] - 1);
								samePropAni.setFrame(animFrame);
								samePropAni.paintShifted(g, gridRow * 30 + 15, (gridCol + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 6:
								firePropAni.paintShifted(g, gridRow * 30 + 15 + 6, (gridCol + 1) * 30 + slideOffset * 30 / 4 + 6);
							break;
							case 7:
								stonePropAni.paintShifted(g, gridRow * 30 + 15, (gridCol + 1) * 30 + slideOffset * 30 / 4 + 7);
							break;
						}
					}
				break;
				// Drawn one cell to the left, at x = (gridRow-1)*30, and pushed right by
				// slideOffset*moveSpeed.
				case 4 /* '\004' */ :
					drawGem(g, gemGrid[gridRow][gridCol], (gridRow - 1) * 30 + slideOffset * moveSpeed, gridCol * 30);
					if (cellItems[gridRow][gridCol] != 0) {
						switch (cellItems[gridRow][gridCol]) {
							case 1:
								bombPropAni.paintShifted(g, gridRow * 30 + 15 - slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 2:
								morePropAni.paintShifted(g, gridRow * 30 + 7 - slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 3:
								frozenPropAni.paintShifted(g, gridRow * 30 + 7 + 3 - slideOffset * 30 / 4, (gridCol + 1) * 30 + 7);
							break;
							case 4:
								crossPropAni.paintShifted(g, gridRow * 30 + 7 - slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 5:
								samePropAni.setAnimationIndex(gemGrid[gridRow][gridCol] - 1);
								samePropAni.setFrame(animFrame);
								samePropAni.paintShifted(g, gridRow * 30 + 15 - slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 6:
								firePropAni.paintShifted(g, gridRow * 30 + 15 - slideOffset * 30 / 4 + 6, (gridCol + 1) * 30 + 6);
							break;
							case 7:
								stonePropAni.paintShifted(g, gridRow * 30 + 15 - slideOffset * 30 / 4, (gridCol + 1) * 30 + 7);
							break;
						}
					}
				break;
				// Drawn one cell to the right, at x = (gridRow+1)*30, and pulled left by
				// slideOffset*moveSpeed.
				case 6 /* '\006' */ :
					drawGem(g, gemGrid[gridRow][gridCol], (gridRow + 1) * 30 - slideOffset * moveSpeed, gridCol * 30);
					if (cellItems[gridRow][gridCol] != 0) {
						switch (cellItems[gridRow][gridCol]) {
							case 1:
								bombPropAni.paintShifted(g, gridRow * 30 + 15 + slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 2:
								morePropAni.paintShifted(g, gridRow * 30 + 7 + slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 3:
								frozenPropAni.paintShifted(g, gridRow * 30 + 7 + 3 + slideOffset * 30 / 4, (gridCol + 1) * 30 + 7);
							break;
							case 4:
								crossPropAni.paintShifted(g, gridRow * 30 + 7 + slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 5:
								samePropAni.setAnimationIndex(gemGrid[gridRow][gridCol] - 1);
								samePropAni.setFrame(animFrame);
								samePropAni.paintShifted(g, gridRow * 30 + 15 + slideOffset * 30 / 4, (gridCol + 1) * 30);
							break;
							case 6:
								firePropAni.paintShifted(g, gridRow * 30 + 15 + slideOffset * 30 / 4 + 6, (gridCol + 1) * 30 + 6);
							break;
							case 7:
								stonePropAni.paintShifted(g, gridRow * 30 + 15 + slideOffset * 30 / 4, (gridCol + 1) * 30 + 7);
							break;
						}
					}
				break;
				// Drawn one cell higher, at y = (gridCol-1)*30, plus the per-column columnDropOffsets[gridRow] shift.
				// The ice is drawn here so it moves with the cell, which is why the last loop
				// skips value 8.
				case 8 /* '\b' */ :
					drawGem(g, gemGrid[gridRow][gridCol], gridRow * 30, (gridCol - 1) * 30 + slideOffset * moveSpeed + columnDropOffsets[gridRow]);
					if (boardMask[gridRow][gridCol] == 1)
						drawImageSafely(g, iceImage, 90 + gridRow * 30 + 1, 0 + (gridCol - 1) * 30 + 1 + slideOffset * moveSpeed + columnDropOffsets[gridRow]);
					if (cellItems[gridRow][gridCol] != 0) {
						switch (cellItems[gridRow][gridCol]) {
							case 1:
								bombPropAni.paintShifted(g, gridRow * 30 + 15, gridCol * 30 + slideOffset * moveSpeed);
							break;
							case 2:
								morePropAni.paintShifted(g, gridRow * 30 + 7, gridCol * 30 + slideOffset * moveSpeed);
							break;
							case 3:
								frozenPropAni.paintShifted(g, gridRow * 30 + 7 + 3, gridCol * 30 + 7 + slideOffset * moveSpeed);
							break;
							case 4:
								crossPropAni.paintShifted(g, gridRow * 30 + 7, gridCol * 30 + slideOffset * moveSpeed);
							break;
							case 5:
								samePropAni.setAnimationIndex(gemGrid[gridRow][gridCol] - 1);
								samePropAni.setFrame(animFrame);
								samePropAni.paintShifted(g, gridRow * 30 + 15, gridCol * 30 + slideOffset * moveSpeed);
							break;
							case 6:
								firePropAni.paintShifted(g, gridRow * 30 + 15 + 6, gridCol * 30 + 6 + slideOffset * moveSpeed);
							break;
							case 7:
								stonePropAni.paintShifted(g, gridRow * 30 + 15, gridCol * 30 + slideOffset * moveSpeed + 7);
							break;
						}
					}
				break;
				default:

					if(clearScoreVisible){
						// The previous cell left the clip at a single cell, so it is widened back
						// to the whole board before the score is drawn.
						g.setClip(90, 0, 30 * boardRows, 30 * boardCols);
						GameUtils.drawDigitFrame(g, clearScoreImage, (byte)10, 90 + lastMatchRow * 30 - clearDigitWidth, 0 + lastMatchCol * 30 - clearPhaseFrame * 5, clearDigitWidth, clearDigitHeight);
						GameUtils.drawNumberLeft(g, clearScoreImage, lastClearScore, 90 + lastMatchRow * 30, 0 + lastMatchCol * 30 - clearPhaseFrame * 5, clearDigitWidth, clearDigitHeight, true);
					}

					// From here on, drawing is clipped to this one 30x30 cell.
					g.setClip(90 + gridRow * 30, 0 + gridCol * 30, 30,30);
					// A cell marked 1 is not drawn until boardFilled is set.
					if (cellMarks[gridRow][gridCol] == 1 && !boardFilled) break;
					// 光标所在格子抖动显示
					if (gridRow == cursorRow && gridCol == cursorCol && boardMask[gridRow][gridCol] == 0) {
						// jitterOffsets rows hold x and y jitter offsets for the cursor cell. While
						// cellSelected is true the offsets are 0, so the cell stays still.
						jitterFrame = nextAnimFrame(1, 0, jitterOffsets.length-1 , 1, true);
						drawGem(g, gemGrid[gridRow][gridCol], gridRow * 30 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), gridCol * 30 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
						if (cellItems[gridRow][gridCol] != 0) {
							switch (cellItems[gridRow][gridCol]) {
								case 1:
									bombPropAni.paintShifted(g, gridRow * 30 + 15 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 1 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
								case 2:
									morePropAni.paintShifted(g, gridRow * 30 + 7 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 1 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
								case 3:
									frozenPropAni.paintShifted(g, gridRow * 30 + 7 + 3 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 7 + 1 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
								case 4:
									crossPropAni.paintShifted(g, gridRow * 30 + 7 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 1 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
								case 5:
									samePropAni.setAnimationIndex(gemGrid[gridRow][gridCol] - 1);
									samePropAni.setFrame(animFrame);
									samePropAni.paintShifted(g, gridRow * 30 + 15 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 1 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
								case 6:
									firePropAni.paintShifted(g, gridRow * 30 + 15 + 6 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 1 + 6 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
								case 7:
									stonePropAni.paintShifted(g, gridRow * 30 + 15 + (cellSelected ? 0 : jitterOffsets[jitterFrame][0]), (gridCol + 1) * 30 + 1 + 7 + (cellSelected ? 0 : jitterOffsets[jitterFrame][1]));
								break;
							}
						}
						break;
					}

					drawGem(g, gemGrid[gridRow][gridCol], gridRow * 30, gridCol * 30);
					if (cellItems[gridRow][gridCol] != 0)
						switch (cellItems[gridRow][gridCol]) {
							case 1:
								bombPropAni.paintShifted(g, gridRow * 30 + 15, (gridCol + 1) * 30 + 1);
							break;
							case 2:
								morePropAni.paintShifted(g, gridRow * 30 + 7, (gridCol + 1) * 30 + 1);
							break;
							case 3:
								frozenPropAni.paintShifted(g, gridRow * 30 + 7 + 3, (gridCol + 1) * 30 + 7 + 1);
							break;
							case 4:
								crossPropAni.paintShifted(g, gridRow * 30 + 7, (gridCol + 1) * 30 + 1);
							break;
							case 5:
								samePropAni.setAnimationIndex(gemGrid[gridRow][gridCol] - 1);
								samePropAni.setFrame(animFrame);
								samePropAni.paintShifted(g, gridRow * 30 + 15, (gridCol + 1) * 30 + 1);
							break;
							case 6:
								firePropAni.paintShifted(g, gridRow * 30 + 15 + 6, (gridCol + 1) * 30 + 1 + 6);
							break;
							case 7:
								stonePropAni.paintShifted(g, gridRow * 30 + 15, (gridCol + 1) * 30 + 1 + 7);
							break;
						}
				break;
				}

			}

		}

		// Worked number: with frameCount 17 the limit is (17+1)/6 = 3, so animFrame runs 1, 2, 3
		// and then goes back to 1.
		animFrame++;
		if (animFrame > (samePropAni.frameCount + 1) / 6)
			animFrame = 1;
		// Ice is drawn after the whole grid so it sits on top of the gems and props.
		for (byte i = 0; i < boardRows; i++) {
			for (byte j = 0; j < boardCols; j++)
				if (moveDirections[i][j]!=8)
					if (boardMask[i][j] == 1)
						drawImageSafely(g, iceImage, 90 + i * 30 + 1, 0 + j * 30 + 1);

		}

	}

	private void drawCursor(Graphics g)
	{
		// While input is locked, the cursorSprite frame is drawn at the displayed cursor position.
		if (!canMove)
			cursorSprite.paintCells(g, 90 + cursorRow * 30, 0 + cursorCol * 30);
		// The displayed cursor (cursorRow, cursorCol) moves one cell per frame toward the target
		// (targetRow, targetCol), and the target frame is drawn at the target.
		if (canMove)
		{
			//光标移动效果
			if (cursorRow > targetRow)
				cursorRow--;
			else if (cursorRow < targetRow)
				cursorRow++;
			if (cursorCol > targetCol)
				cursorCol--;
			else if (cursorCol < targetCol)
				cursorCol++;
			tipEffectAni.paintCells(g, 90 + targetRow * 30, 0 + targetCol * 30);
		}
		if (frozen) {
			// The clip is reset to the full screen because drawBoard leaves it set to a single
			// cell.
			g.setClip(0, 0, screenWidth, screenHeight);
			if (frozenIcon != null)
				drawImageSafely(g, frozenIcon, anchors[12][0], anchors[12][1]);
		}
		// actionPending is set only when dropQueue is empty and the displayed cursor has reached
		// its target.
		if (dropQueue.size() == 0){
			if(cursorRow == targetRow && cursorCol == targetCol){
				actionPending = true;
			}
		}

	}

	//绘制提示加分信息
	private void drawScorePopup(Graphics g)
	{

		if (multiplierUseCount > 0 || bigWinMode){
			if(multiplierPopupActive){
				// The popup scrolls right 30 px per frame, starting at x = 1*30-90 = -60.
				// scrollPos is a byte, so screenWidth must be below 127*30-90 = 3720 or the value
				// wraps before the popup ends.
				scrollPos++;
				int x = scrollPos * 30 - 90;
				// bonusLevel must not be 0 here, or the division throws ArithmeticException. The
				// quotient only decides whether the popup is drawn.
				if (lastClearScore / bonusLevel > 0){
					// The text is "0" followed by multiplierImageIndex, so multiplierImageIndex 5 shows as "05".
					GameUtils.drawDigitsRight(g, moreScoreImage, new StringBuffer(String.valueOf(0)).append(multiplierImageIndex).toString(), x, screenHeight / 2 - moreDigitHeight, moreDigitWidth, moreDigitHeight, true);
				} else {
					System.out.println("=>注意看得分是否是负数 ，可能是BUG<=");
				}
				// When the popup leaves the right edge it resets and stops until multiplierPopupActive is set
				// again.
				if (x >= screenWidth){
					scrollPos = 0;
					multiplierPopupActive = false;
				}
			}
		}
	}

	//执行动画播放
	private void drawAnimations(Graphics g)
	{
		if (animations.size() > 0)
		{
			for (int i = 0; i < animations.size(); i++)
			{
				Tile anim = (Tile)animations.elementAt(i);
				g.setClip(90, 0, anim.owner.boardRows * 30,  anim.owner.boardCols* 30);
				anim.sprite.paintCells(g, 90 + anim.x * 30, 0 + anim.y * 30);
				anim.sprite.advance();
				// An animation is finished once frameIndex passes the last frame of its current
				// animation.
				if ((anim.sprite.frameIndex > anim.sprite.animations[anim.sprite.animIndex].count - 1))
				{
					// i is stepped back so the element that moves into slot i is not skipped.
					animations.removeElementAt(i);
					i--;
				}
			}

		}
	}

    /**
     * Draws the board-clearing sweep while levelWon or levelFailed holds and sweepRunning is
     * set. Once the sweep ends it draws the finish panel: a score summary for gameMode 0 or a rank
     * list for modes 1 and 2.
     */
    private void drawRoundFinish(Graphics g) {
        if (this.levelWon || this.levelFailed) {

            if (sweepRunning) {
                // pick one of the board-clearing effects at random
                if (this.sweepPattern == 0) {
                    // For a non-negative random value this yields 1, 2 or 3. The choice holds
                    // until the finish check resets sweepPattern to 0.
                    this.sweepPattern = (byte) ((GameUtils.nextRandom() % 3) + 1);
                }

                // The finish check runs before the stepping switch. When animStep reaches the
                // phase's limit (7, 4, 28, half the columns, 7), sweepPattern drops to 0 so the
                // second switch does nothing this frame. animGrid is wiped so the next run starts
                // with every cell unmarked.
                switch (sweepPattern) {
                    case 1:
                        if (animStep >= boardRows) {
                            sweepRunning = false;
                            this.sweepPattern = 0;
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
                            this.sweepRunning = false;
                            this.sweepPattern = 0;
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
                            this.sweepRunning = false;
                            this.animStep = 0;
                            this.sweepPattern = 0;
                            for (byte i = 0; i < boardRows; i++) {
                                for (byte j = 0; j < boardCols; j++) {
                                    animGrid[i][j] = 0;
                                }
                            }
                        }
                        break;
                    case 4:
                        if (this.animStep >= (boardCols / 2)) {
                            this.sweepRunning = false;
                            this.sweepPattern = 0;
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
                            this.sweepRunning = false;
                            this.sweepPattern = 0;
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
                g.drawString(new StringBuffer().append("===============>").append(sweepPattern).toString(), 0, 100, 0);
                switch (this.sweepPattern) {
                    case 1:

                        // animStep only advances on frames where nextAnimFrame returns 0, so that
                        // counter paces the sweep. The cell loops run every frame but skip cells
                        // already marked.
                        this.sweepTick = nextAnimFrame(2, 0, 1, 1, true);

                        // Top rows lose the left four columns while bottom rows lose the right
                        // half. At animStep 2, rows 0 to 2 lose columns 0 to 3 and rows 4 to 6
                        // lose columns 4 to 7. animGrid marks a cleared cell so each cell queues
                        // only one Tile across frames.
                        for (byte i = 0; i < animStep + 1; i++) {
                            for (byte j = 0; j < 4; j++) {
                                if (animGrid[i][j] == 0) {
                                    animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellItems[i][j] = 0;
                                    animations.addElement(new Tile(this, this.clearEffectImage, clearEffectData, i, j));
                                }
                            }
                        }
                        for (int i = boardRows - 1; i > boardRows - 1 - animStep - 1; i--) {
                            for (byte j = 4; j < boardCols; j++) {
                                if (animGrid[i][j] == 0) {
                                    animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellItems[i][j] = 0;
                                    animations.addElement(new Tile(this, this.clearEffectImage, clearEffectData, i, j));
                                }
                            }
                        }
                        if (sweepTick == 0) {
                            animStep++;
                        }
                        break;
                    case 2:
                        this.sweepTick = nextAnimFrame(2, 0, 1, 1, true);

                        // Columns close in from both edges. At animStep 3, columns 0 to 3 and 7
                        // down to 4 are cleared, the whole eight-column board, which matches the
                        // limit of 4.
                        for (byte i = 0; i < boardRows; i++) {
                            for (byte j = 0; j < animStep + 1; j++) {
                                if (this.animGrid[i][j] == 0) {
                                    this.animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellItems[i][j] = 0;
                                    animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, i, j));
                                }
                            }
                        }
                        for (byte i = 0; i < boardRows; i++) {
                            for (int j = boardCols - 1; j > boardCols - 1 - animStep - 1; j--) {
                                if (this.animGrid[i][j] == 0) {
                                    this.animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellItems[i][j] = 0;
                                    animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, i, j));
                                }
                            }
                        }
                        if (this.sweepTick == 0) {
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
                            this.cellItems[this.animX1][this.animY1] = 0;
                            animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, this.animX1, this.animY1));
                        }
                        if (this.animGrid[this.animX2][this.animY2] == 0) {
                            this.animGrid[this.animX2][this.animY2] = 1;
                            this.gemGrid[this.animX2][this.animY2] = 0;
                            this.cellItems[this.animX2][this.animY2] = 0;
                            animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, this.animX2, this.animY2));
                        }

                        this.animStep++;
                        break;
                    case 4:

                        sweepTick = this.nextAnimFrame(2, 0, 1, 1, true);
                        // Columns open out from the centre pair: step 0 clears columns 3 and 4,
                        // step 3 columns 0 and 7.
                        this.animY1 = 3 - this.animStep;
                        this.animY2 = 4 + this.animStep;
                        for (byte i = 0; i < boardRows; i++) {
                            this.gemGrid[i][this.animY1] = 0;
                            this.gemGrid[i][this.animY2] = 0;
                            this.cellItems[i][this.animY1] = 0;
                            this.cellItems[i][this.animY2] = 0;

                        }
                        for (byte i = 0; i < boardCols; i++) {
                            animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, i, this.animY1));
                            animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, i, this.animY2));
                        }


                        if (sweepTick == 0) {
                            this.animStep++;
                        }
                        break;
                    case 5:

                        this.sweepTick = nextAnimFrame(2, 0, 1, 1, true);
                        // Here animStep advances before the sweep, so a frame where nextAnimFrame
                        // returns 0 already clears one column further to the right.
                        if (sweepTick == 0) {
                            this.animStep++;
                        }
                        for (byte i = 0; i < boardRows; i++) {
                            for (byte j = 0; j < animStep + 1; j++) {
                                if (this.animGrid[i][j] == 0) {
                                    this.animGrid[i][j] = 1;
                                    this.gemGrid[i][j] = 0;
                                    this.cellItems[i][j] = 0;
                                    animations.addElement(new Tile(this, this.clearEffectImage, this.clearEffectData, i, j));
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
                        int[] values = {this.clearRunTotal, this.stonesCrushed, this.chainTotal, this.maxChain, this.itemsUsed, this.currentScore};

                        for (byte i = 0; i < values.length; i++) {
                            // Six summary values at 25-pixel spacing, each with its own label
                            // image, so finishImagesB needs at least six entries.
                            drawImageSafely(g, this.finishImagesB[i], 90 + this.anchorPositions[2][0], anchorPositions[2][1] + i * 25);
                            GameUtils.drawNumberRight(g, this.scoreNumberFont, values[i],
                                    screenWidth - 50, this.anchorPositions[2][1] + i * 25,
                                    this.scoreDigitWidth, this.scoreDigitHeight, false);

                        }
                        if (this.levelWon) {
                            g.drawImage(this.finishImagesA[2], 195, anchorPositions[3][1], 33);
                        } else if (this.levelFailed) {
                            g.drawImage(this.finishImagesA[3], 195, anchorPositions[3][1], 33);
                        }
                        // The prompt image shows only on frames where nextAnimFrame returns more
                        // than 0, which makes it blink. The stored value also drives the blinking
                        // row on the rank pages.
                        if ((this.finishBlinkFrame = nextAnimFrame(0, -4, 5, 1, true)) > 0) {
                            g.drawImage(this.finishImagesA[4], 195, anchorPositions[4][1], 33);
                        }
                        break;
                    case 1:
                    case 2:
                        g.setClip(110, 10, 230, clipHeight);
                        g.drawImage(this.finishImagesA[1], 195, anchorPositions[1][1], 33);

                        g.setColor(0xffffff);
                        if (gameMode == 1) {
                            byte ownRowFound = 0;
                            for (byte i = 0; i < timingScores.length; i++) {
                                // the player's own row blinks
                                if (ownRowFound == 0 && timingScores[i] == this.currentScore) {
                                    ownRowFound++;
                                    if (this.finishBlinkFrame <= 0) {
                                        continue;
                                    }
                                }
                                GameUtils.drawNumberRight(g, this.scoreNumberFont, i + 1,
                                        140, 40 + i * 20,
                                        this.scoreDigitWidth, this.scoreDigitHeight, false);
                                GameUtils.drawNumberRight(g, this.scoreNumberFont, timingScores[i],
                                        screenWidth - 50, 40 + i * 20,
                                        this.scoreDigitWidth, this.scoreDigitHeight, false);
                            }
                            // The player's own score goes on the line (length - 2) × 25 below the
                            // summary anchor, labelled with the last image in finishImagesB.
                            drawImageSafely(g, this.finishImagesB[this.finishImagesB.length - 1],
                                    90 + this.anchorPositions[2][0], this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25);
                            GameUtils.drawNumberRight(g, this.scoreNumberFont, this.currentScore,
                                    screenWidth - 50, this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25,
                                    this.scoreDigitWidth, this.scoreDigitHeight, false);
                        } else if (gameMode == 2) {
                            byte ownRowFound = 0;
                            for (byte i = 0; i < challengeScores.length; i++) {
                                drawRow:
                                {
                                    // the player's own row blinks
                                    if (ownRowFound == 0 && challengeScores[i] == this.currentScore) {
                                        ownRowFound++;
                                        if (this.finishBlinkFrame <= 0) {
                                            break drawRow;
                                        }
                                    }
                                    GameUtils.drawNumberRight(g, this.scoreNumberFont, i + 1,
                                            140, 40 + i * 20,
                                            this.scoreDigitWidth, this.scoreDigitHeight, false);
                                    GameUtils.drawNumberRight(g, this.scoreNumberFont, challengeScores[i],
                                            screenWidth - 50, 40 + i * 20,
                                            this.scoreDigitWidth, this.scoreDigitHeight, false);
                                }
                                drawImageSafely(g, this.finishImagesB[this.finishImagesB.length - 1],
                                        this.anchorPositions[2][0], this.anchorPositions[2][1] + (this.finishImagesB.length - 1) * 25);
                            }
                            drawImageSafely(g, this.finishImagesB[this.finishImagesB.length - 1],
                                    90 + this.anchorPositions[2][0], this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25);
                            GameUtils.drawNumberRight(g, this.scoreNumberFont, this.currentScore,
                                    screenWidth - 50, this.anchorPositions[2][1] + (this.finishImagesB.length - 2) * 25,
                                    this.scoreDigitWidth, this.scoreDigitHeight, false);
                        }
                        // Only the mode-2 page shows the challenge or double badge, 20 pixels
                        // higher than on the summary page.
                        if (this.gameMode == 2) {
                            if (this.levelWon) {
                                g.drawImage(this.finishImagesA[2], 195, anchorPositions[3][1] - 20, 33);
                            } else if (this.levelFailed) {
                                g.drawImage(this.finishImagesA[3], 195, anchorPositions[3][1] - 20, 33);
                            }
                        }
                        if ((this.finishBlinkFrame = nextAnimFrame(0, -4, 5, 1, true)) > 0) {
                            g.drawImage(this.finishImagesA[4], 195, anchorPositions[4][1] + (this.gameMode == 0 ? 0 : -20), 33);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Draws the hint layer over the board for the current lessonId and step.
     */
    private void drawTutorialLayer(Graphics g) {
        // 0 means listY has not been set; the list then starts at y 195.
        if (this.listY == 0) {
            this.listY = 195;
        }
        g.setClip(0, 0, screenWidth, screenHeight);

        // Painted before advancing, so each paint shows the current frame and the next paint shows
        // the following one.
        this.lessonBoxSprite.paint(g, (screenWidth >> 1) + 30, 190);
        this.lessonBoxSprite.advance();
        drawer.drawTextLines(g, listItems, 0xffffff, 0, listY, 200, 3);
        switch (this.lessonId) {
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
                    byte hintCol = 0;
                    byte hintRow = 0;
                    // Scans column by column and keeps the last cell whose mask is 1. The hint
                    // goes at x = 90 + row × 30, y = column × 30, so row 2, column 5 gives (150,
                    // 150). With no match it sits at (90, 0).
                    for (byte i = 0; i < boardCols; i++) {
                        for (byte j = 0; j < boardRows; j++) {
                            if (this.boardMask[j][i] == 1) {
                                hintCol = i;
                                hintRow = j;
                            }
                        }
                    }

                    drawInfoPanel(g, 90 + hintRow * 30, 0 + hintCol * 30, 4);
                }
                break;
            case 11:
                if (this.step == 0) {
                    byte hintCol = 0;
                    byte hintRow = 0;
                    for (byte i = 0; i < boardCols; i++) {
                        for (byte j = 0; j < boardRows; j++) {
                            // Same lookup, for the last cell holding gem 8.
                            if (this.gemGrid[j][i] == 8) {
                                hintCol = i;
                                hintRow = j;
                            }
                        }
                    }

                    drawInfoPanel(g, 90 + hintRow * 30, 0 + hintCol * 30, 4);
                }
                break;
            case 12:
                if (this.step == 0) {
                    byte hintCol = 0;
                    byte hintRow = 0;
                    for (byte i = 0; i < boardCols; i++) {
                        for (byte j = 0; j < boardRows; j++) {
                            if (this.gemGrid[j][i] == 8) {
                                hintCol = i;
                                hintRow = j;
                            }
                        }
                    }

                    drawInfoPanel(g, 90 + hintRow * 30, 0 + hintCol * 30, 4);
                }
                break;
        }
    }

    /**
     * Draws one frame. The countdown advances here, so the timer runs at the paint rate.
     */
    public final void paint(Graphics g) {
        // Nothing is drawn while the loading screen is running. An overlay screen replaces the board
        // entirely, and a busy board skips the frame.
        if (MainCanvas.loadingScreen.running) {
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
                case GAME_STATUS_LESSON:
                    System.out.println(new StringBuffer().append("isRefreshed ").append(this.boardFilled).append("   ").append(this.resolveMarks()).toString());
                    // the countdown only runs while nothing holds up play
                    if (GameBoard.currentStatus == GAME_STATUS_PLAY && (this.animator == null || !this.animator.running) && !GameBoard.placingItem && !GameBoard.swapModeActive && this.resolveMarks() && !this.frozen && !GameBoard.paused && !this.levelWon && !this.levelFailed) {
                        // Each paint counts as GameUtils.frameDelay milliseconds, so the clock
                        // assumes one paint per tick. remainingSeconds counts down from the limit. With a
                        // levelTimeLimits entry of 120 and elapsedMs at 45500 it is 75, shown below as
                        // 1 minute 15.
                        this.elapsedMs += GameUtils.frameDelay;
                        this.remainingSeconds = this.levelTimeLimits[this.timeLimitIndex] - (this.elapsedMs / 1000);
                        this.playElapsedMs += GameUtils.frameDelay;
                        this.playSeconds = this.playElapsedMs / 1000;
                    }
                    // Freeze time is counted in milliseconds the same way. When lockElapsed
                    // reaches freezeDurationMs both reset, and the countdown resumes on the next
                    // paint.
                    if (this.frozen) {
                        this.lockElapsed += GameUtils.frameDelay;
                        if (this.lockElapsed >= this.freezeDurationMs) {
                            this.lockElapsed = 0;
                            this.frozen = false;
                            this.freezeDurationMs = 0L;
                        } else {
                            System.out.println(new StringBuffer().append("当前时间冻结... 冻结时间为：").append(this.freezeDurationMs).append("还剩冻结时间为： ").append(this.freezeDurationMs - this.lockElapsed).toString());
                        }
                    }
                    this.displayMinutes = (int) (this.remainingSeconds / 60L);
                    this.displaySeconds = (int) (this.remainingSeconds % 60L);
                    // The board is rendered into bufferGraphics once. Later paints move that image
                    // through the offsets in shakeOffsets, one entry per paint, and drop it after
                    // the last entry so live drawing resumes.
                    if (this.bufferReady) {
                        if (this.bufferGraphics != null) {
                            paintHud(this.bufferGraphics);
                            drawBoard(this.bufferGraphics);
                            drawCursor(this.bufferGraphics);
                            drawScorePopup(this.bufferGraphics);
                            paintItemModePrompt(this.bufferGraphics);
                        }
                        this.bufferReady = false;

                    }

                    if (this.bufferImage != null) {
                        drawImageSafely(g, this.bufferImage, this.shakeOffsets[this.shakeStep][0], this.shakeOffsets[this.shakeStep][1]);
                        this.shakeStep++;
                        if (this.shakeStep >= this.shakeOffsets.length) {
                            this.shakeStep = 0;
                            this.bufferImage = null;
                            this.bufferReady = false;
                        }
                    } else {
                        paintHud(g);
                        drawBoard(g);
                        drawCursor(g);
                        drawScorePopup(g);
                        if (GameBoard.currentStatus != STATUS_NULL) {
                            paintItemModePrompt(g);
                        }
                    }

                    drawAnimations(g);

                    drawRoundFinish(g);

                    if (GameBoard.currentStatus == STATUS_NULL) {

                        drawTutorialLayer(g);

                        paintItemModePrompt(g);
                    }
                    break;
                case GAME_STATUS_MENU:
                    GameBoard.boardJustRefreshed = false;
                    this.paintMenu(g);
                    break;

                case STATUS_UPLOAD_REPLY:
                    drawMessagePage(g, "", this.uploadReplyText);
                    break;

                case STATUS_RANK_LIST:
                    switch (state) {
                        case RANK_LOADING:
                        case RANK_FAILED:
                            // state 0 or 1 doubles as the index into loadingTexts. Only success
                            // gets the left soft key.
                            drawMessagePage(g, "", loadingTexts[state]);
                            if (state == RANK_FAILED) {
                                GameUtils.drawLeftSoftKey(g);
                            }
                            break;


                        case 3:
                            drawRankBackground(g);
                            // Table geometry comes from layout. The header y is 60 + 10 = 70, and
                            // the rank column starts at (screenWidth - 306) / 2 + 5 with the score
                            // column mirrored from the right edge. On a 320-wide screen that puts
                            // them at x 12 and 308; rows sit 25 pixels apart.
                            int headerY = layout[19] + columnOffsets[0];
                            int rankX = (screenWidth - layout[17]) / 2 + columnOffsets[1];
                            int scoreX = screenWidth - rankX;
                            byte rowStep = columnOffsets[3];
                            // Title y is 10 + 30 / 4 = 17 with integer division.
                            g.drawString(this.columnTitles[0], screenWidth >> 1, layout[14] + layout[13] / 4, Graphics.HCENTER | Graphics.TOP);
                            g.setColor(0xffffff);
                            g.drawString(this.columnTitles[1], rankX, headerY, Graphics.TOP | Graphics.LEFT);
                            g.drawString(this.columnTitles[2], screenWidth >> 1, headerY, Graphics.TOP | Graphics.HCENTER);
                            g.drawString(this.columnTitles[3], scoreX, headerY, Graphics.TOP | Graphics.RIGHT);
                            // Shows the slice of rankRows from rankPageStart up to rankPageEnd - 1,
                            // numbered from rankPageStart + 1. Column 1 is the name, column 0 the
                            // score.
                            for (int shownRow = 0, rankIndex = this.rankPageStart; rankIndex < this.rankPageEnd; rankIndex++, shownRow++) {
                                g.drawString(new StringBuffer().append(this.rankPageStart + shownRow + 1).toString(), rankX, headerY + rowStep * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
                                g.drawString(this.rankRows[rankIndex][1], screenWidth >> 1, headerY + rowStep * (shownRow + 1), Graphics.TOP | Graphics.HCENTER);
                                g.drawString(this.rankRows[rankIndex][0], scoreX, headerY + rowStep * (shownRow + 1), Graphics.TOP | Graphics.RIGHT);
                            }
                            g.setColor(0xff0000);
                            // Page indicator "<-current/total->". Current is rankPageEnd /
                            // rankPageSize and total is rankRowCount / rankPageSize, each rounded up.
                            // With rankPageSize 5, rankRowCount 12 and rankPageEnd 10 it reads 2/3;
                            // with rankRowCount 10 it reads 2/2. A rankPageSize of 0 throws
                            // ArithmeticException; the catch below absorbs it, and the rest of the
                            // frame, including the animator and the clip reset, is skipped.
                            g.drawString(new StringBuffer("<-").append((this.rankPageEnd + this.rankPageSize - 1) / this.rankPageSize).append("/").append((this.rankRowCount + this.rankPageSize - 1) / this.rankPageSize).append("->").toString(), screenWidth >> 1, screenHeight - layout[20], Graphics.BOTTOM | Graphics.HCENTER);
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
                case STATUS_UPLOAD_PROMPT:
                    // A negative score shows no message. The case falls into default, which only
                    // breaks.
                    if (this.currentScore > 0) {
                        drawMessagePage(g, "", new StringBuffer("您现在的积分为：").append(this.currentScore).append("分。你可以免费上传QQ游戏积分参与排名(不含通信费)，与本游戏的").append("其他玩家和QQ好友进行挑战，还有机会赢取游戏奖励，进入游戏论坛查看更多详细PK战况！是否上传？").toString());
                    } else if (this.currentScore == 0) {
                        drawMessagePage(g, "", new StringBuffer("您现在的积分为：").append(this.currentScore).append("分。当积分大于0时才可以上传积分参与排名，").append("与本游戏的其他玩家和QQ好友进行挑战，还有机会赢取游戏奖励，进入游戏论坛查看更多详细PK战况！").toString());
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

	/**
	 * 消除之后，把上面的宝石填补下面的空缺位置
	 */
	private boolean dropAndRefill() {
		boolean doMove = false;
		try {
			/**
			 * 从每行末尾向前遍历：后一格为空时宝石移入，
			 * 首格为空时填入新宝石。
			 */
			for (int x = 0; x < boardRows; x++) {
				// Each call moves a gem at most one cell toward higher y. Because y runs downward,
				// a gem moved into y+1 is not visited again in this pass. A true result means
				// something moved, so the caller must call again until it returns false.
				for (int y = boardCols - 1; y >= 0; y--) {
					// The code is cleared before this cell is processed, so only moves made in
					// this pass leave a direction code. Cells already passed keep codes set
					// earlier in this pass.
					moveDirections[x][y] = 0;
					// 下落时的移动速度
					baseSpeed = 15;
					moveSpeed = 15;
					// This is integer division: 30 / 15 = 2.
					dropInterval = 30 / moveSpeed;
					if (y != boardCols - 1) {
						if (gemGrid[x][y] != 0) {// 不等于0时
							if (gemGrid[x][y + 1] == 0) {// 后一格为零时
								doMove = true;
								// 记录右移方向
								moveDirections[x][y + 1] = 8;
								// 右移宝石
								gemGrid[x][y + 1] = gemGrid[x][y];
								gemGrid[x][y] = 0;
								// The vacated cell gets no direction code.
								moveDirections[x][y] = 0;
								cellItems[x][y + 1] = cellItems[x][y];
								boardMask[x][y + 1] = boardMask[x][y];
								boardMask[x][y] = 0;
								cellItems[x][y] = 0;
							}
						} else if (y == 0) {
							//最开始的宝石为0，生成宝石
							doMove = true;
							// 判断效果堆栈是否为空
							if (dropQueue.size() > 0) {// 有效果！
								// 把效果堆栈的效果的颜色设置到宝石二维数组里面
								gemGrid[x][y] = ((Integer) dropQueue.elementAt(0)).intValue();
								// 删除效果堆栈的效果
								dropQueue.removeElementAt(0);
								// 记录移动方向
								moveDirections[x][y] = 8;

								// This runs once, when the last queued gem has been placed.
								// Freezes and attachments are placed only after the queue is used
								// up.
								if (dropQueue.size() == 0) {
									System.out.println("=================>刷新处理道具冰冻及石头放置");
									System.out.println("刷新前石头数量：" + stoneCount);
									System.out.println("刷新前冰冻数量：" + iceCount);

									if (savedItems != null){
										System.out.println("diamondUnderProp.length " + savedItems.length);
									}
									/**
									 * 队列填完后，放置冰冻和附加物
									 */
									if (currentStatus == GAME_STATUS_LESSON) {
										if(lessonId == 10){
											iceCount = 1;
										}else if(lessonId == 12){
											byte stoneXIndex = 0;
											byte stoneYIndex = 0;

											// Columns form the outer loop, so the stone found last
											// in column-major order gets frozen. With no stone on
											// the board, cell [0][0] is frozen because both
											// indices start at 0.
											for(byte tx = 0; tx < boardCols; tx++){
												for(byte ty = 0; ty < boardRows; ty++){
													if(gemGrid[ty][tx] == 8 ){
														stoneXIndex = tx;
														stoneYIndex = ty;
													}
												}
											}

											boardMask[stoneYIndex][stoneXIndex] = 1;
										}
									}

									if (iceCount != 0) {
										// Random cells are tried until iceCount unfrozen cells
										// have been frozen. This loop only ends if enough unfrozen
										// cells exist.
										while (iceCount > 0) {
											byte tempIceIndexX = (byte) (GameUtils
													.nextRandom() % boardRows);
											byte tempIceIndexY = (byte) (GameUtils
													.nextRandom() % boardCols);
											if (boardMask[tempIceIndexX][tempIceIndexY] == 0) {
												boardMask[tempIceIndexX][tempIceIndexY] = 1;
												iceCount--;
											}

										}
									}

									//判断附加物是否存在
									if (savedItems != null) {
										for (byte m = 0; m < savedItems.length; m++) {
											// Each entry is retried at random until it lands on a
											// cell with no attachment, no stone (8) and no freeze.
											// Only element [0] of the entry is stored.
											while (savedItems[m] != null) {
												//随机行
												byte itemRow = (byte) (GameUtils.nextRandom() % boardRows);
												//随机列
												byte itemCol = (byte) (GameUtils.nextRandom() % boardCols);

												//判断位置是否已被占领，否的话则放置
												if (cellItems[itemRow][itemCol] == 0 && gemGrid[itemRow][itemCol] != 8 && boardMask[itemRow][itemCol] == 0) {
													cellItems[itemRow][itemCol] = savedItems[m][0];
													animations.addElement(new Tile(this, newPropEffectImage,newPropEffectData, itemRow, itemCol));
													savedItems[m] = null;
												}

											}

										}
										// Clearing the array makes the placement run once per
										// queue.
										savedItems = null;
									}
								}
							} else {// 随机宝石
								boardJustRefreshed = false;

								switch (gameMode) {// 一般模式

									case 0:
										//判断是否需要生成特殊效果宝石
										if(!frozenGemPending && !stonePending && !frozenStonePending){
											// Values 1 to 15 draw colours 1..6; everything else,
											// including 0, draws 1..7. A draw never gives 0
											// (empty) or 8 (stone).
											switch(colorMode){
												//6种宝石颜色
												case 1:
												case 2:
												case 3:
												case 4:
												case 5:
												case 6:
												case 7:
												case 8:
												case 9:
												case 10:
												case 11:
												case 12:
												case 13:
												case 14:
												case 15:
													gemGrid[x][y] = GameUtils.nextRandom() % 6 + 1;
													break;
												//默认7种宝石颜色
												default:
													gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
													break;
											}

											//新宝石生成以后，清除该格原有的附加物
											if(cellItems[x][y] != 0){
												cellItems[x][y] = 0;
												System.out.println("doDown 至空");
											}
										} else {
											//冰封宝石
											if(frozenGemPending){
												frozenGemPending = false;
												//colorMode小于16时只用6种颜色
												if(colorMode < 16){
													gemGrid[x][y] = GameUtils.nextRandom() % 6 + 1;
												}else{
													gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
												}
												//加冰封
												boardMask[x][y] = 1;

											//石头
											}else if(stonePending){
												stonePending = false;
												gemGrid[x][y] = 8;

											//冰封石头
											}else if(frozenStonePending){
												frozenStonePending = false;
												gemGrid[x][y] = 8;
												//并加冰封效果
												boardMask[x][y] = 1;
											}

										}
										break;
									case 1:
										// 计时模式
										boolean cannotCreateSpecialColor = true;
										// 每隔一段时间设置一个特殊宝石
										// TIMING_TIMES个
										System.out.println("TIMING_TIMES " + this.timerCount);
										// The remaining time is 180 - remainingSeconds. For example,
										// elapsed 130 leaves 50, which spawns a frozen gem.
										// Elapsed 90 leaves 90, which spawns a stone. Elapsed 30
										// leaves 150, which spawns a frozen stone. Elapsed 0
										// leaves 180, which spawns nothing special. Elapsed above
										// 180 gives a negative value and falls into the first
										// branch.
										if (180L - remainingSeconds < 60L) {
											// Each special gem decrements timerCount, which lowers
											// the threshold. With timerCount 3 and timerSlice 10,
											// a special needs displaySeconds below 30; after one
											// special, below 20.
											if (displaySeconds < this.timerCount * this.timerSlice
													&& timerCount > 0) {
												// 设置冰封效果
												boardMask[x][y] = 1;
												gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
												timerCount--;
												cannotCreateSpecialColor = false;
											}

										} else if (180L - remainingSeconds < 120L) {
											if (displaySeconds < this.timerCount * this.timerSlice
													&& timerCount > 0) {
												// 设置石头效果
												gemGrid[x][y] = 8;
												timerCount--;
												cannotCreateSpecialColor = false;
											}
										} else if (180L - remainingSeconds < 180L) {
											if (displaySeconds < this.timerCount * this.timerSlice
													&& timerCount > 0) {
												// 设置冰封效果
												boardMask[x][y] = 1;
												// 设置石头效果
												gemGrid[x][y] = 8;
												timerCount--;
												cannotCreateSpecialColor = false;
											}
										}

										if (cannotCreateSpecialColor) {
											gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
										}

										//新宝石生成以后，清除该格原有的附加物
										if(cellItems[x][y] != 0){
											cellItems[x][y] = 0;
											System.out.println("doDown 至空");
										}
										break;
									case 2:
										boolean cannotCreateSpecial = true;
										// A special is tried only while remainingSeconds < 180 -
										// nextSpecialTime, and never at remainingSeconds 1. With nextSpecialTime 20
										// the limit is 160. nextSpecialTime grows by 5 per attempt even
										// when the coin flip or the quota gives nothing, so
										// attempts stop as the limit falls below the elapsed time.
										if (remainingSeconds != 1 && 180L - remainingSeconds > nextSpecialTime) {
											// A one in two chance, then a one in three pick of the
											// kind. When that kind's quota is 0, the cell gets an
											// ordinary gem.
											if (GameUtils.nextRandom() % 2 == 0) {
												// 随机确定设置冰封宝石，石头，冰封石头的哪一个
												switch (GameUtils.nextRandom() % 3) {
													case 0:
														// 当设置冰封宝石的时候
														// 判断是否还有剩余
														if (frozenGemQuota > 0) {
															gemGrid[x][y] = GameUtils
																	.nextRandom() % 7 + 1;
															boardMask[x][y] = 1;

															// 当冰封设置了之后冰封的个数减一
															frozenGemQuota--;
															cannotCreateSpecial = false;
														}
														break;
													case 1:
														if (stoneQuota > 0) {
															gemGrid[x][y] = 8;
															stoneQuota--;
															cannotCreateSpecial = false;
														}
														break;
													case 2:
														// 当设置冰封石头的时候
														// 判断是否还有剩余
														if (frozenStoneQuota > 0) {
															gemGrid[x][y] = 8;
															boardMask[x][y] = 1;
															frozenStoneQuota--;
															cannotCreateSpecial = false;
														}
														break;
												}

											}
											// 下一次可落下特殊宝石的时间点
											nextSpecialTime = nextSpecialTime + 5;
										}

										if (cannotCreateSpecial) {
											gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
										}
										
										//新宝石生成以后，清除该格原有的附加物
										if(cellItems[x][y] != 0){
											cellItems[x][y] = 0;
											System.out.println("doDown 至空");
										}
										break;
								}

							}
							// 记录动画为下落
							moveDirections[x][y] = 8;
						}

					} else {
						// The last column is handled first in each row. It pulls the gem at y-1
						// into an empty end cell before that neighbour is examined.
						if (gemGrid[x][y] == 0) {
							doMove = true;
							// 记录右移方向
							moveDirections[x][y] = 8;

							// 右移宝石
							gemGrid[x][y] = gemGrid[x][y - 1];
							gemGrid[x][y - 1] = 0;
							cellItems[x][y] = cellItems[x][y - 1];
							boardMask[x][y] = boardMask[x][y - 1];
							boardMask[x][y - 1] = 0;
							cellItems[x][y - 1] = 0;
						}
					}
				}
			}

			// 当所有掉落完毕以后，检查这个宝石的二维数组里是否还有可以消除的元素。当没有可以消除的元素的时候，
			// 刷新数组
			if (!doMove && !this.findHintMove()) {
				System.out.println("===>没有可消除的宝石需要刷新屏幕<===");
				// This marks a board rebuilt for lack of moves. It is cleared again when a random
				// gem spawns.
				boardJustRefreshed = true;
				// 绘制刷新完成的图片
				this.animator.setPhase(2);
				MainCanvas.instance.repaint();
				this.refreshBoard();

				if (currentStatus != GAME_STATUS_LESSON) {
					// This only counts outside status 2. Achievements fire when the count equals a
					// goal exactly, so each fires once as the count passes it.
					GameBoard.statCounters[2]++;
					//执行成就
					if(GameBoard.statCounters[2] == AchieveScreen.achieveGoals[4]){
						System.out.println("成就 doDown下  1");
						this.checkAchievements();
					}else if(GameBoard.statCounters[2] == AchieveScreen.achieveGoals[5]){
						System.out.println("成就 doDown下  2");
						this.checkAchievements();
					}
				}

				this.refreshBoard();

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return doMove;
	}

	/**
	 * 宝石交换
	 */
	private void swapCells() {
		try {
			// Swapping is refused while gems are falling. Neither grid changes.
			if (gemsFalling) {
				System.out.println("下落过程不允许交换");
				System.out.println(".............................................................");
				return;
			}
			/**
			 * 拿到相邻2格以后，设置移动动画方向以及互换两者的相应元素值。
			 */
			// 交换时的移动速度
			baseSpeed = 7;
			moveSpeed = 7;
			// This is integer division: 30 / 7 = 4.
			dropInterval = 30 / moveSpeed;

			// Direction codes mark the cell a gem arrives in and say where it comes from: 8 from
			// column y-1, 2 from column y+1, 4 from row x-1, 6 from row x+1. dropAndRefill uses 8
			// the same way for falling and newly spawned gems.
			if (anchorRow - cursorRow == 1) { //横向移动效果
				if (cursorCol - anchorCol == 0) {
					moveDirections[cursorRow][cursorCol] = 6;
					moveDirections[anchorRow][anchorCol] = 4;
				}
			} else if (cursorRow - anchorRow == 0) {
				if (anchorCol - cursorCol == 1) {
					moveDirections[cursorRow][cursorCol] = 2;
					moveDirections[anchorRow][anchorCol] = 8;
				} else if (cursorCol - anchorCol == 1) {
					moveDirections[cursorRow][cursorCol] = 8;
					moveDirections[anchorRow][anchorCol] = 2;
				}
			} else if (cursorRow - anchorRow == 1) { //向下效果
				if (cursorCol - anchorCol == 0) {
					moveDirections[cursorRow][cursorCol] = 4;
					moveDirections[anchorRow][anchorCol] = 6;
				}
			}
			// Adjacency is not checked here. The values are swapped even when no direction branch
			// above matched, and those cells then keep their old direction codes.
			int temp = gemGrid[anchorRow][anchorCol];
			gemGrid[anchorRow][anchorCol] = gemGrid[cursorRow][cursorCol];
			gemGrid[cursorRow][cursorCol] = temp;

			// Attachments in cellItems travel with the gem. boardMask is not swapped, so a frozen
			// mark stays on its cell.
			int temp2 = cellItems[anchorRow][anchorCol];
			cellItems[anchorRow][anchorCol] = cellItems[cursorRow][cursorCol];
			cellItems[cursorRow][cursorCol] = temp2;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断坐标（row与col），是在界面之内
	 */
	private boolean inBounds(int x, int y) {
		try {
			// x is checked against rows and y against columns, matching gemGrid[row][col].
			if (y < 0 || x < 0 || x >= boardRows || y >= boardCols) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否有可消除的
	 */
	private boolean findHintMove() {
		try {
			int x, y;
			// Pairs are checked both adjacent and with one gap, in both directions. The first hint
			// found wins and is left in targetRow and targetCol.
			actionPending = false;

			for (x = 0; x < gemGrid.length; x++) {
				for (y = 0; y < gemGrid[x].length; y++) {

					/**
					 * 横向比较,向右
					 *  0 ，0
					 * 如果x,y的元素值，和x,y+1的元素值相同时，
					 * 搜索可合并的模块。
					 */
					if ((y < gemGrid[x].length - 1)
							&& gemGrid[x][y] == gemGrid[x][y + 1]) {
						if (findSwapForMatch(x, y, 0, 0)) {
							return true;
						}
					}

					/*
					 * 向下 0 ，1
					 */
					if ((x < gemGrid.length - 1)
							&& (gemGrid[x][y] == gemGrid[x + 1][y])) {
						if (findSwapForMatch(x, y, 0, 1)) {
							return true;
						}
					}

					/*
					 * 隔一格向右 1， 0
					 */
					if ((y < gemGrid[x].length - 1 - 1)
							&& (gemGrid[x][y] == gemGrid[x][y + 1 + 1])) {
						if (findSwapForMatch(x, y, 1, 0)) {
							return true;
						}
					}

					/*
					 * 隔一格向下 1， 1
					 */
					if ((x < gemGrid.length - 1 - 1)
							&& (gemGrid[x][y] == gemGrid[x + 1 + 1][y])) {
						if (findSwapForMatch(x, y, 1, 1)) {
							return true;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 搜索可合并的模块。
	 *
	 * @param x
	 *            行
	 * @param y
	 *            列
	 * @param gapWidth
	 *            0为相邻两颗相同，1为中间隔一颗
	 * @param pairAxis
	 *            0为横向，1为纵向
	 */
	private boolean findSwapForMatch(int x, int y, int gapWidth, int pairAxis) {
		// Example: a pair at (x,0) and (x,1), with the same colour at (x-1,2), gives targetRow x-1
		// and targetCol 2. That gem moving down makes three in a row. The moving gem and the cell
		// it enters must both be unfrozen and not stones, so a pair of stones never yields a hint.
		// A break inside an if leaves the inner switch, so the first matching check in the listed
		// order wins.
		boolean find = false;
		try {
			switch (gapWidth) {
				/**
				 * 相邻两颗相同
				 */
				case 0:

					/**
					 * 拿到方向
					 */
					switch (pairAxis) {
						case 0:

							/**
							 * 向左移动
							 */
							if (inBounds(x - 1, y - 1) && inBounds(x, y - 1)
									&& gemGrid[x - 1][y - 1] == gemGrid[x][y]
									&& this.boardMask[x - 1][y - 1] == 0
									&& (gemGrid[x - 1][y - 1] != 8)
									&& this.boardMask[x][y - 1] == 0
									&& (gemGrid[x][y - 1] != 8)) {
								// 有效的交换
								this.targetCol = y - 1;
								this.targetRow = x - 1;
								find = true;
								break;
							}

							/**
							 * 向右移动
							 */
							if (inBounds(x - 1, y + 2) && inBounds(x, y + 2)
									&& gemGrid[x - 1][y + 2] == gemGrid[x][y]
									&& this.boardMask[x - 1][y + 2] == 0
									&& (gemGrid[x - 1][y + 2] != 8)
									&& this.boardMask[x][y + 2] == 0
									&& (gemGrid[x][y + 2] != 8)) {
								// 有效的交换
								this.targetCol = y + 2;
								this.targetRow = x - 1;
								find = true;
								break;
							}

							/**
							 * 向左移动
							 */
							if (inBounds(x + 1, y - 1) && inBounds(x, y - 1)
									&& gemGrid[x + 1][y - 1] == gemGrid[x][y]
									&& this.boardMask[x + 1][y - 1] == 0
									&& (gemGrid[x + 1][y - 1] != 8)
									&& this.boardMask[x][y - 1] == 0
									&& (gemGrid[x][y - 1] != 8)) {
								// 有效的交换
								this.targetCol = y - 1;
								this.targetRow = x + 1;
								find = true;
								break;
							}

							/**
							 * 向右移动
							 */
							if (inBounds(x + 1, y + 2) && inBounds(x, y + 2)
									&& gemGrid[x + 1][y + 2] == gemGrid[x][y]
									&& this.boardMask[x + 1][y + 2] == 0
									&& (gemGrid[x + 1][y + 2] != 8)
									&& this.boardMask[x][y + 2] == 0
									&& (gemGrid[x][y + 2] != 8)) {
								// 有效的交换
								this.targetCol = y + 2;
								this.targetRow = x + 1;
								find = true;
								break;
							}

							/**
							 * 向左移动2次
							 */
							if (inBounds(x, y - 2) && inBounds(x, y - 1)
									&& gemGrid[x][y - 2] == gemGrid[x][y]
									&& this.boardMask[x][y - 2] == 0
									&& (gemGrid[x][y - 2] != 8)
									&& this.boardMask[x][y - 1] == 0
									&& (gemGrid[x][y - 1] != 8)) {
								// 有效的交换
								this.targetCol = y - 2;
								this.targetRow = x;
								find = true;
								break;
							}

							/**
							 * 向右移动2次
							 */
							if (inBounds(x, y + 3) && inBounds(x, y + 2)
									&& gemGrid[x][y + 3] == gemGrid[x][y]
									&& this.boardMask[x][y + 3] == 0
									&& (gemGrid[x][y + 3] != 8)
									&& this.boardMask[x][y + 2] == 0
									&& (gemGrid[x][y + 2] != 8)) {
								// 有效的交换
								this.targetCol = y + 3;
								this.targetRow = x;
								find = true;
								break;
							}
							break;
						case 1:

							/**
							 * 向上移动
							 */
							if (inBounds(x - 1, y - 1) && inBounds(x - 1, y)
									&& gemGrid[x - 1][y - 1] == gemGrid[x][y]
									&& this.boardMask[x - 1][y - 1] == 0
									&& (gemGrid[x - 1][y - 1] != 8)
									&& this.boardMask[x - 1][y] == 0
									&& (gemGrid[x - 1][y] != 8)) {
								// 有效的交换
								this.targetCol = y - 1;
								this.targetRow = x - 1;
								find = true;
								break;
							}

							/**
							 * 向下移动
							 */
							if (inBounds(x + 2, y - 1) && inBounds(x + 2, y)
									&& gemGrid[x + 2][y - 1] == gemGrid[x][y]
									&& this.boardMask[x + 2][y - 1] == 0
									&& (gemGrid[x + 2][y - 1] != 8)
									&& this.boardMask[x + 2][y] == 0
									&& (gemGrid[x + 2][y] != 8)) {
								// 有效的交换
								this.targetCol = y - 1;
								this.targetRow = x + 2;
								find = true;
								break;
							}

							/**
							 * 向上移动
							 */
							if (inBounds(x - 1, y + 1) && inBounds(x - 1, y)
									&& gemGrid[x - 1][y + 1] == gemGrid[x][y]
									&& this.boardMask[x - 1][y + 1] == 0
									&& (gemGrid[x - 1][y + 1] != 8)
									&& this.boardMask[x - 1][y] == 0
									&& (gemGrid[x - 1][y] != 8)) {
								// 有效的交换
								this.targetCol = y + 1;
								this.targetRow = x - 1;
								find = true;
								break;
							}

							/**
							 * 向下移动
							 */
							if (inBounds(x + 2, y + 1) && inBounds(x + 2, y)
									&& gemGrid[x + 2][y + 1] == gemGrid[x][y]
									&& this.boardMask[x + 2][y + 1] == 0
									&& (gemGrid[x + 2][y + 1] != 8)
									&& this.boardMask[x + 2][y] == 0
									&& (gemGrid[x + 2][y] != 8)) {
								// 有效的交换
								this.targetCol = y + 1;
								this.targetRow = x + 2;
								find = true;
								break;
							}

							/**
							 * 向上移动2次
							 */
							if (inBounds(x - 2, y) && inBounds(x - 1, y)
									&& gemGrid[x - 2][y] == gemGrid[x][y]
									&& this.boardMask[x - 2][y] == 0
									&& (gemGrid[x - 2][y] != 8)
									&& this.boardMask[x - 1][y] == 0
									&& (gemGrid[x - 1][y] != 8)) {
								// 有效的交换
								this.targetCol = y;
								this.targetRow = x - 2;
								find = true;
								break;
							}

							/**
							 * 向下移动2次
							 */
							if (inBounds(x + 3, y) && inBounds(x + 2, y)
									&& gemGrid[x + 3][y] == gemGrid[x][y]
									&& this.boardMask[x + 3][y] == 0
									&& (gemGrid[x + 3][y] != 8)
									&& this.boardMask[x + 2][y] == 0
									&& (gemGrid[x + 2][y] != 8)) {
								// 有效的交换
								this.targetCol = y;
								this.targetRow = x + 3;
								find = true;
								break;
							}
							break;
					}
					break;
				case 1:
					switch (pairAxis) {
						// The pair is (x,y) and (x,y+2). Only a gem beside the gap at (x±1, y+1)
						// can fill it.
						case 0:

							/**
							 * 向右移动
							 */
							if (inBounds(x - 1, y + 1) && inBounds(x, y + 1)
									&& gemGrid[x - 1][y + 1] == gemGrid[x][y]
									&& this.boardMask[x - 1][y + 1] == 0
									&& (gemGrid[x - 1][y + 1] != 8)
									&& this.boardMask[x][y + 1] == 0
									&& (gemGrid[x][y + 1] != 8)) {
								// 有效的交换
								this.targetCol = y + 1;
								this.targetRow = x - 1;
								find = true;
								break;
							}

							/**
							 * 向右移动
							 */
							if (inBounds(x + 1, y + 1) && inBounds(x, y + 1)
									&& gemGrid[x + 1][y + 1] == gemGrid[x][y]
									&& this.boardMask[x + 1][y + 1] == 0
									&& (gemGrid[x + 1][y + 1] != 8)
									&& this.boardMask[x][y + 1] == 0
									&& (gemGrid[x][y + 1] != 8)) {
								// 有效的交换
								this.targetCol = y + 1;
								this.targetRow = x + 1;
								find = true;
								break;
							}
							break;
						// The pair is (x,y) and (x+2,y). The gap is row x+1, so the mover sits at
						// (x+1, y±1).
						case 1:

							/**
							 * 向左移动
							 */
							if (inBounds(x + 1, y - 1) && inBounds(x + 1, y)
									&& gemGrid[x + 1][y - 1] == gemGrid[x][y]
									&& this.boardMask[x + 1][y - 1] == 0
									&& (gemGrid[x + 1][y - 1] != 8)
									&& this.boardMask[x + 1][y] == 0
									&& (gemGrid[x + 1][y] != 8)) {
								// 有效的交换
								this.targetCol = y - 1;
								this.targetRow = x + 1;
								find = true;
								break;
							}

							/**
							 * 向右移动
							 */
							if (inBounds(x + 1, y + 1) && inBounds(x + 1, y)
									&& gemGrid[x + 1][y + 1] == gemGrid[x][y]
									&& this.boardMask[x + 1][y + 1] == 0
									&& (gemGrid[x + 1][y + 1] != 8)
									&& this.boardMask[x + 1][y] == 0
									&& (gemGrid[x + 1][y] != 8)) {
								// 有效的交换
								this.targetCol = y + 1;
								this.targetRow = x + 1;
								find = true;
								break;
							}
							break;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return find;
	}

	/**
	 * 宝石清除
	 */
	private boolean clearMatches() {

		boolean match = false;
		this.clearingStarted = false;
		int x, y;

		try {
			/**
			 * 逐格检查横向和纵向是否有三颗相同的宝石，
			 * 有则加入消除动画并做消除标记
			 */
			for (x = 0; x < boardRows; x++) {
				// Each cell is tested as the centre of a run of three. Longer runs are covered by
				// overlapping centres; a run over columns 2..5 matches at centres 3 and 4.
				// cellMarks keeps a cell from getting a second clear animation.
				for (y = 0; y < boardCols; y++) {
					// * 横向比较
					if ((inBounds(x, y - 1)) && (inBounds(x, y + 1))
							&& (gemGrid[x][y] == gemGrid[x][y - 1])
							&& (gemGrid[x][y] == gemGrid[x][y + 1])) {
						// 石头不消除
						if (gemGrid[x][y] == 8) {
							// A stone centre cannot match vertically either, so skipping the
							// vertical test here loses nothing.
							continue;
						}
						if (this.cellMarks[x][y] != 1) {
							this.animations.addElement(new Tile(this,
									this.clearEffectImage, this.clearEffectData, x, y));
							this.cellMarks[x][y] = 1;
						}

						if (this.cellMarks[x][y - 1] != 1) {
							this.animations.addElement(new Tile(this,
									this.clearEffectImage, this.clearEffectData, x, y - 1));
							this.cellMarks[x][y - 1] = 1;
						}

						if (this.cellMarks[x][y + 1] != 1) {
							this.animations.addElement(new Tile(this,
									this.clearEffectImage, this.clearEffectData, x, y + 1));
							this.cellMarks[x][y + 1] = 1;
						}

						// This keeps the centre of the last match found.
						this.lastMatchCol = y;
						this.lastMatchRow = x;
						match = true;

						/**
						 * clearingStarted为false时，依次用isOccupied判断这三颗宝石
						 */
						if (!this.clearingStarted) {
							// isOccupied stops being asked once one call returns true.
							this.clearingStarted = this.isOccupied(x, y);
						}
						if (!this.clearingStarted) {
							this.clearingStarted = this.isOccupied(x, y - 1);
						}
						if (!this.clearingStarted) {
							this.clearingStarted = this.isOccupied(x, y + 1);
						}

					}

					// 纵向比较
					if ((inBounds(x - 1, y)) && (inBounds(x + 1, y))
							&& (gemGrid[x][y] == gemGrid[x - 1][y])
							&& (gemGrid[x][y] == gemGrid[x + 1][y])) {
						if (gemGrid[x][y] == 8) {
							continue;
						}
						if (this.cellMarks[x][y] != 1) {
							this.animations.addElement(new Tile(this,
									this.clearEffectImage, this.clearEffectData, x, y));
							this.cellMarks[x][y] = 1;
						}

						if (this.cellMarks[x - 1][y] != 1) {
							this.animations.addElement(new Tile(this,
									this.clearEffectImage, this.clearEffectData, x - 1, y));
							this.cellMarks[x - 1][y] = 1;
						}

						if (this.cellMarks[x + 1][y] != 1) {
							this.animations.addElement(new Tile(this,
									this.clearEffectImage, this.clearEffectData, x + 1, y));
							this.cellMarks[x + 1][y] = 1;
						}

						this.lastMatchCol = y;
						this.lastMatchRow = x;
						match = true;
						/**
						 * clearingStarted为false时，依次用isOccupied判断这三颗宝石
						 */
						if (!this.clearingStarted) {
							this.clearingStarted = this.isOccupied(x, y);
						}
						if (!this.clearingStarted) {
							this.clearingStarted = this.isOccupied(x + 1, y);
						}
						if (!this.clearingStarted) {
							this.clearingStarted = this.isOccupied(x - 1, y);
						}

					}

				}
			}

			// In status 2 the prompt is refreshed and the game resumed whether or not anything
			// matched.
			if (currentStatus == GAME_STATUS_LESSON ) {
				if (this.lessonId == 0 && match) {
					this.clearingStarted = match;
				}

				this.refreshPrompt();
				MainCanvas.resumeGame();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after an exception. A pass with no match while awaiting input ends the
		// chain by setting cascadeDone.
		if (this.moveInProgress && (!match)) {
			this.moveInProgress = false;
			this.cascadeDone = true;
		}
		return match;
	}

    /**
     * A cell counts as occupied whenever its value is nonzero, so clearGrid frees every cell and
     * each placement step marks exactly one. Indices are not checked, so an out-of-range i or j
     * throws.
     */
    private boolean isOccupied(int i, int j) {
        if (cellItems[i][j] != 0) {
            return true;
        }
        return false;
    }

    // Moves the tutorial text on once the player has cleared or moved at the waiting step
    private void refreshPrompt() {
        // This runs only while currentStatus is 2. At each level's waiting step, a clear moves on
        // one step and a move without a clear moves on two. clearingStarted is checked first, so
        // if a move also clears, the clear path wins. Each waiting step must equal the step at
        // which handleTutorialKey accepts direction keys for that level (12, 3, 2, 2, 3, 2, 4, 3,
        // and 3/7 for levels 0, 3, 4, 5, 6, 7, 10, 11 and 12). Change both places together.
        if (currentStatus == GAME_STATUS_LESSON) {
            switch (lessonId) {
                case 0:
                    if (clearingStarted) {
                        if (step == 12) {
                            step = 14;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 12  ) {
                        step = 13;
                        listItems = GameUtils.wrapText(labels[step], 180);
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
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 3) {
                        step = 5;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                case 4:
                    if (clearingStarted) {
                        if (step == 2) {
                            step = 3;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 2) {
                        step = 4;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                case 5:
                    if (clearingStarted) {
                        if (step == 2) {
                            step = 3;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 2) {
                        step = 4;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                case 6:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 3) {
                        step = 5;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                case 7:
                    if (clearingStarted) {
                        if (step == 2) {
                            step = 3;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 2) {
                        step = 4;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                case 10:
                    if (clearingStarted) {
                        if (step == 4) {
                            step = 5;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 4) {
                        step = 6;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                case 11:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else if (moveDone && step == 3) {
                        step = 5;
                        listItems = GameUtils.wrapText(labels[step], 180);
                    }
                    break;
                // A clear goes from 3 to 4 or from 7 to 8, and a move without a clear goes from 3
                // to 5 or from 7 to 9. Both checks run in one call but cannot both fire, because
                // step 3 never becomes 7.
                case 12:
                    if (clearingStarted) {
                        if (step == 3) {
                            step = 4;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }

                        if (step == 7) {
                            step = 8;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    } else {
                        if (moveDone && step == 3) {
                            step = 5;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }

                        if (moveDone && step == 7) {
                            step = 9;
                            listItems = GameUtils.wrapText(labels[step], 180);
                        }
                    }
            }
        }

        // clearingStarted is reset on every call, whatever currentStatus is, so a clear is acted
        // on only by the call that first sees it. moveDone is not reset here.
        clearingStarted = false;
    }

    /**
     * gemType is 1-based: 1 draws diamondImages[0], while 0 or anything past the array length draws
     * nothing.
     */
    private void drawGem(Graphics g, int gemType, int x, int y) {
        if (gemType - 1 >= 0 && gemType - 1 < this.diamondImages.length) {
            // The clip starts at x 90, y 0. With 7 rows and 8 columns it is 210 pixels wide and
            // 240 tall. It is not restored afterwards, so later drawing on g stays clipped.
            g.setClip(90, 0, 30 * boardRows, 30 * boardCols);
            // The image is centred in a 30-pixel cell shifted right by 90. For example, a 24 by 20
            // image drawn at x 0, y 0 lands at 93, 5.
            drawImageSafely(g, this.diamondImages[gemType - 1], x + 90 + (30 - this.diamondImages[gemType - 1].getWidth()) / 2, y + 0 + (30 - this.diamondImages[gemType - 1].getHeight()) / 2);
        }

    }

    private void drawInfoPanel(Graphics g, int x, int y, int animationIndex) {
        // The panel animation is set and advanced on every call, including frames the blink hides,
        // so it keeps running while hidden.
        this.infoPanel.setAnimationIndex(animationIndex);
        this.infoPanel.advance();
        panelBlinkFrame = nextAnimFrame(3, 0, 10, 1, true);
        // blink: the panel is only drawn during the first half of the cycle
        if (this.panelBlinkFrame <= 5) {
            this.infoPanel.paintCells(g, x, y);
        }

    }

    private void clearGrid() {
        // The counters are bytes, so they stay valid only while every grid dimension is at most
        // 127. Past that, the index would wrap negative.
        for (byte i = 0; i < cellItems.length; ++i) {
            for (byte j = 0; j < cellItems[i].length; ++j) {
                cellItems[i][j] = 0;
            }
        }

    }

    // Drives the tutorial steps of each level from the pressed key
    private void handleTutorialKey(int keysHeld, int keysPressed, int keysReleased) {
        // The level comes from lessonId, and within it the step decides what a key does. Paths
        // that change step rewrap labels[step] into listItems, so the text follows the step.
        System.out.println("lllllllllllllllllllllllllllllllllllll========");
        // While swapModeActive is set, the tutorial script is skipped and the key goes to
        // handleSwapModeKey. This check comes before the pause check, so it applies even while
        // MainCanvas.gamePaused is set.
        if (swapModeActive) {
            this.handleSwapModeKey(keysPressed);
        } else if (MainCanvas.gamePaused) {
            System.out.println("---------------------------------Key Locked");
        } else {
            levelSwitch:
            switch (lessonId) {
                case 0:
                    switch (clickState) {
                        case 1:
                            // The advance keys are bits 4 and 12, plus bit 5 when debugMode is
                            // false or bit 6 when it is true. This negated form means "no advance
                            // key was pressed". Every level uses the same test, directly or
                            // negated, so changing the key set means changing it everywhere.
                            if (!GameUtils.testBit(keysPressed, 4) && !GameUtils.testBit(keysPressed, 12) && (ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 5)) && (!ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 6))) {
                                // Bit 17 moves on only from step 6, refreshing the board first. At
                                // any other step it is ignored.
                                if (GameUtils.testBit(keysPressed, 17)) {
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
                                // Bit 18 at step 8 clears the clearingStarted, cellSelected and
                                // firstCellSelected flags before starting swap mode. step is not changed
                                // here.
                                if (GameUtils.testBit(keysPressed, 18) && step == 8) {
                                    clearingStarted = false;
                                    cellSelected = false;
                                    firstCellSelected = false;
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

                                this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                                return;
                            }
                            return;
                        case 2:
                            if (!GameUtils.testBit(keysPressed, 4) && !GameUtils.testBit(keysPressed, 12) && (ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 5)) && (!ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 6))) {
                                // At step 12 the advance keys only rewrap the text; the other keys
                                // make the move. The cursorSprite animation restarts from index 0
                                // only while cellSelected is still false, so later keys do not
                                // restart it. A key with no direction bit still starts the
                                // animation before returning.
                                if (step == 12) {
                                    if (!cellSelected) {
                                        cellSelected = true;
                                        cursorSprite.setAnimationIndex(0);
                                    }

                                    // Direction bits are tested in pairs with a fixed priority:
                                    // 9/0 up, 1/15 down, 2/11 left, 3/13 right. A code carrying
                                    // several of them moves only once, in the first matching
                                    // direction. moveDone is set afterwards so refreshPrompt can
                                    // tell a move happened.
                                    if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                                        if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                            if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                                if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                                    return;
                                                }

                                                MainCanvas.pauseGame();
                                                this.moveRight();
                                                moveDone = true;
                                                return;
                                            }

                                            MainCanvas.pauseGame();
                                            this.moveLeft();
                                            moveDone = true;
                                            return;
                                        }

                                        MainCanvas.pauseGame();
                                        this.moveDown();
                                        moveDone = true;
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveUp();
                                    moveDone = true;
                                    return;
                                }
                                return;
                            }

                            // Step 11 records the cursor cell as both start and anchor and stops
                            // free cursor movement before the move step begins.
                            if (step == 11) {
                                this.findHintMove();
                                cursorRow = this.targetRow;
                                cursorCol = this.targetCol;
                                cellSelected = true;
                                canMove = false;
                                anchorRow = cursorRow;
                                anchorCol = cursorCol;
                                cursorSprite.setAnimationIndex(0);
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

                            this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                            return;
                        default:
                            break;
                    }
                    return;
                case 3:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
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
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 1;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Direction keys are acted on only at the step where the item was placed.
                    // refreshPrompt waits on the same step number.
                    if (step == 3) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 4:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                canMove = true;
                                break;
                            case 1:
                                if (actionPending) {
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 2;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 4's waiting step is 2, matching refreshPrompt.
                    if (step == 2) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 5:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                canMove = true;
                                break;
                            case 1:
                                if (actionPending) {
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 3;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 5's waiting step is 2, matching refreshPrompt.
                    if (step == 2) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 6:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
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
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 4;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 6's waiting step is 3, matching refreshPrompt.
                    if (step == 3) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 7:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
                        switch (step) {
                            case 0:
                                clearingStarted = false;
                                ++step;
                                canMove = true;
                                break;
                            case 1:
                                if (actionPending) {
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 5;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 7's waiting step is 2, matching refreshPrompt.
                    if (step == 2) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 8:
                    if (!GameUtils.testBit(keysPressed, 4) && !GameUtils.testBit(keysPressed, 12) && (ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 5)) && (!ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 6))) {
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
                            currentStatus = GAME_STATUS_PLAY;
                    }

                    this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                    return;
                default:
                    return;
                case 10:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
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
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 6;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 10's waiting step is 4, matching refreshPrompt.
                    if (step == 4) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 11:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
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
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 7;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 11's waiting step is 3, matching refreshPrompt.
                    if (step == 3) {
                        if (!cellSelected) {
                            cellSelected = true;
                            cursorSprite.setAnimationIndex(0);
                        }

                        if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                                if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                    if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                        return;
                                    }

                                    MainCanvas.pauseGame();
                                    this.moveRight();
                                    moveDone = true;
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveLeft();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveDown();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveUp();
                        moveDone = true;
                        return;
                    }

                    return;
                case 12:
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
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
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 6;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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
                                    anchorRow = this.targetRow;
                                    anchorCol = this.targetCol;
                                    clearGrid();
                                    cellItems[this.targetRow][this.targetCol] = 7;
                                    this.animations.addElement(new Tile(this, this.newPropEffectImage, this.newPropEffectData, this.targetRow, this.targetCol));
                                    cellSelected = true;
                                    canMove = false;
                                    cursorSprite.setAnimationIndex(0);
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                        return;
                    }

                    // Level 12 waits at two steps, 3 for the first item and 7 for the second.
                    // refreshPrompt checks both.
                    if (step != 3 && step != 7) {
                        return;
                    }

                    if (!cellSelected) {
                        cellSelected = true;
                        cursorSprite.setAnimationIndex(0);
                    }

                    if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                        if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                            if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                                if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                                    return;
                                }

                                MainCanvas.pauseGame();
                                this.moveRight();
                                moveDone = true;
                                return;
                            }

                            MainCanvas.pauseGame();
                            this.moveLeft();
                            moveDone = true;
                            return;
                        }

                        MainCanvas.pauseGame();
                        this.moveDown();
                        moveDone = true;
                        return;
                    }

                    MainCanvas.pauseGame();
                    this.moveUp();
                    moveDone = true;
                    return;
                case 13:
                    // Level 13 ignores every key except the advance keys.
                    if (!GameUtils.testBit(keysPressed, 4) && !GameUtils.testBit(keysPressed, 12) && (ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 5)) && (!ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 6))) {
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
                    if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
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

                        this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
                    }
                    return;
            }

            this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
        }
    }

   // Routes a key press to swap mode, item placement or normal play.
   private void handlePlayKey(int keysHeld, int keysPressed, int keysReleased) {
      if (swapModeActive) {
         this.handleSwapModeKey(keysPressed);
      } else if (placingItem) {
         GameBoard board = this;
         startTime = System.currentTimeMillis();
         // Once confirm has set pendingPlace, the next frame commits the placement at the cursor
         // cell.
         if (placingItem && board.pendingPlace) {
            // A placement only lands on a cell whose timer is 0. Type 0 sets it to 5 and type 1 to
            // 4; any other type leaves it 0 but still adds a Tile.
            switch (board.cellItems[board.cursorRow][board.cursorCol]) {
               case 0:
                  switch (board.placeType) {
                     case 0:
                        board.cellItems[board.cursorRow][board.cursorCol] = 5;
                        break;
                     case 1:
                        board.cellItems[board.cursorRow][board.cursorCol] = 4;
                  }

                  board.animations.addElement(new Tile(board, board.newPropEffectImage, board.newPropEffectData, board.cursorRow, board.cursorCol));
                  // Placement mode ends only on success. On an occupied cell it stays active and
                  // placeBlocked shows the blinking notice.
                  placingItem = false;
                  break;
               default:
                  // the chosen cell is already occupied
                  board.placeBlocked = true;
            }

            // Cleared either way, so the next placement needs a new confirm key (see the
            // pendingPlace assignment below).
            board.pendingPlace = false;
         } else if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
            if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
               if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                  if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                     // Confirm is bit 4 or 12, plus the soft key whose bit (5 or 6) depends on
                     // ConfigLoader.debugMode. The two soft key bits swap roles in debug mode, here
                     // and in the checks below.
                     if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || !ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
                        board.pendingPlace = true;
                        board.anchorCol = board.cursorCol;
                        board.anchorRow = board.cursorRow;
                     }
                  } else {
                     // Wraps within 0..boardRows-1; the first grid index runs over rows, the
                     // second over columns.
                     board.cursorRow = (++board.cursorRow) % board.boardRows;
                  }
               } else {
                  // Adding boardRows before % keeps the result non-negative: 0 with 7 rows gives
                  // (-1 + 7) % 7 = 6.
                  board.cursorRow = (--board.cursorRow + board.boardRows) % board.boardRows;
               }
            } else {
               board.cursorCol = (++board.cursorCol) % board.boardCols;
            }
         } else {
            // Same wrap for columns: 0 with 8 columns gives 7.
            board.cursorCol = (--board.cursorCol + board.boardCols) % board.boardCols;
         }
      } else {
         // While levelWon or levelFailed is set, every key except bit 6 acts as
         // GameUtils.keyFire.
         if (keysPressed != 0 && !GameUtils.testBit(keysPressed, 6) && (this.levelWon || this.levelFailed)) {
            keysPressed = GameUtils.keyFire;
         }

         if (!GameUtils.testBit(keysPressed, 4) && !GameUtils.testBit(keysPressed, 12)) {
            if (!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5)) {
               if (!this.levelWon && (!this.levelFailed || this.sweepRunning)) {
                  if (!ConfigLoader.vibrateEnabled) {
                     return;
                  }

                  if (this.gemsFalling) {
                     return;
                  }

                  this.canMove = false;
                  paused = true;
                  // The status before the menu is kept in savedState so it can be restored, and
                  // canMove and paused stop play while the menu is open.
                  this.savedState = currentStatus;
                  currentStatus = GAME_STATUS_MENU;
                  this.menuState = 4;
                  this.loadMenuResources();
               } else {
                  // End-of-level actions wait until clipHeight reaches 250; earlier presses are
                  // ignored.
                  if (this.sweepRunning || this.clipHeight < 250) {
                     return;
                  }

                  switch (this.gameMode) {
                     case 0:
                        ++this.colorMode;
                        // colorMode is capped at 32. difficulty keeps the highest value reached
                        // and is saved only when it grows.
                        if (this.colorMode > 32) {
                           this.colorMode = 32;
                        }

                        if (difficulty < this.colorMode) {
                           difficulty = this.colorMode;
                           this.saveLevel();
                        }

                        this.canMove = false;
                        paused = true;
                        this.savedState = currentStatus;
                        currentStatus = GAME_STATUS_MENU;
                        this.menuState = 2;
                        this.loadMenuResources();
                        break;
                     case 1:
                     case 2:
                        if (this.levelWon && this.gameMode == 2) {
                           ++this.challengeLevel;
                        }

                        this.canMove = false;
                        paused = true;
                        this.savedState = currentStatus;
                        currentStatus = GAME_STATUS_MENU;
                        this.menuState = 1;
                        this.loadMenuResources();
                  }
               }

               startTime = System.currentTimeMillis();
            } else if (!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5) || ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)) {
               if (this.gemsFalling) {
                  return;
               }

               this.canMove = false;
               paused = true;
               this.savedState = currentStatus;
               this.backImage = null;
               currentStatus = GAME_STATUS_MENU;
               this.menuState = 3;
               this.loadMenuResources();
               startTime = System.currentTimeMillis();
            } else {
               // Cursor moves and items are refused while a swap check, swap-back or an end-of-level
               // state is pending.
               if (this.needsSwapCheck || this.swapReverting || this.levelWon || this.levelFailed) {
                  return;
               }

               if (!GameUtils.testBit(keysPressed, 9) && !GameUtils.testBit(keysPressed, 0)) {
                  if (!GameUtils.testBit(keysPressed, 1) && !GameUtils.testBit(keysPressed, 15)) {
                     if (!GameUtils.testBit(keysPressed, 2) && !GameUtils.testBit(keysPressed, 11)) {
                        if (!GameUtils.testBit(keysPressed, 3) && !GameUtils.testBit(keysPressed, 13)) {
                           if (GameUtils.testBit(keysPressed, 17)) {
                              if (this.gemsFalling) {
                                 return;
                              }

                              this.canMove = false;
                              // Item 0 is refused while boardJustRefreshed is set, and works only with stock left.
                              // Each item count in levelScores2 is decremented and saved before
                              // its effect starts.
                              if (!boardJustRefreshed && levelScores2[0] > 0) {
                                 ++this.itemsUsed;
                                 --levelScores2[0];
                                 saveLifeCounts();
                                 this.animator.setPhase(1);
                                 boardJustRefreshed = true;
                                 MainCanvas.instance.repaint();
                                 this.refreshBoard();
                              }
                           } else if (GameUtils.testBit(keysPressed, 18)) {
                              if (this.gemsFalling) {
                                 return;
                              }

                              // Item 1 is refused while canMove is true.
                              if (this.canMove) {
                                 return;
                              }

                              if (levelScores2[1] > 0) {
                                 ++this.itemsUsed;
                                 --levelScores2[1];
                                 saveLifeCounts();
                                 // statCounters[6] counts uses of the swap item.
                                 statCounters[6]++;
                                 this.checkAchievements();
                                 this.beginSwapMode();
                                 this.swapItemUsed = true;
                                 startTime = System.currentTimeMillis();
                              }
                           } else if (GameUtils.testBit(keysPressed, 8)) {
                              if (this.gemsFalling) {
                                 return;
                              }

                              if (levelScores2[2] > 0) {
                                 --levelScores2[2];
                                 saveLifeCounts();
                                 // Item 2 places type 1 (timer 4) and item 3 places type 0 (timer
                                 // 5).
                                 this.beginPlaceItem((byte)1);
                                 startTime = System.currentTimeMillis();
                              }
                           } else if (GameUtils.testBit(keysPressed, 10) && !this.gemsFalling && levelScores2[3] > 0) {
                              --levelScores2[3];
                              saveLifeCounts();
                              this.beginPlaceItem((byte)0);
                              startTime = System.currentTimeMillis();
                           }
                        } else {
                           this.canMove = false;
                           this.moveRight();
                        }
                     } else {
                        this.canMove = false;
                        this.moveLeft();
                     }
                  } else {
                     this.canMove = false;
                     this.moveDown();
                  }
               } else {
                  this.canMove = false;
                  this.moveUp();
               }
            }
         } else {
            if (!this.levelWon && !this.levelFailed) {
               this.canMove = false;
               if (this.gemsFalling || this.needsSwapCheck || this.swapReverting) {
                  return;
               }

               // Fire toggles the selection, and the anchor records the cell where it was pressed.
               this.cellSelected = !this.cellSelected;
               if (this.cellSelected) {
                  this.cursorSprite.setAnimationIndex(0);
               } else {
                  this.cursorSprite.setAnimationIndex(1);
               }

               this.anchorCol = this.cursorCol;
               this.anchorRow = this.cursorRow;
               return;
            }

            if (this.sweepRunning || this.clipHeight < 250) {
               return;
            }

            switch (this.gameMode) {
               case 0:
                  // At colorMode 6, difficulty2 values 0 and 1 are raised to 3, 4 or 5 depending
                  // on smsMode. The checks run in this order, so 0 becomes 3 and is not looked at
                  // again.
                  if (this.colorMode == 6) {
                     if (ConfigLoader.smsMode == 0 && difficulty2 == 0) {
                        difficulty2 = 3;
                     }

                     if (ConfigLoader.smsMode == 0 && difficulty2 == 1) {
                        difficulty2 = 4;
                     }

                     if (ConfigLoader.smsMode == 1 && difficulty2 == 0) {
                        difficulty2 = 5;
                     }

                     saveDifficulty();
                  }

                  System.out.println("\u7ecf\u5178\u6a21\u5f0f\u672c\u5173\u7ed3\u675f\uff0c\u8fdb\u5165\u4e0b\u4e00\u5173\u5361");
                  // At colorMode 32, the cap, menu 2 opens instead of the next level.
                  if (this.colorMode == 32) {
                     this.menuState = 2;
                     this.loadMenuResources();
                     currentStatus = GAME_STATUS_MENU;
                     return;
                  }

                  if (this.levelWon) {
                     ++this.colorMode;
                     if (this.colorMode > 32) {
                        this.colorMode = 32;
                     }

                     if (difficulty < this.colorMode) {
                        difficulty = this.colorMode;
                        this.saveLevel();
                     }
                  }

                  // some levels first show a tutorial that has not been seen yet
                  this.tutorialOpened = false;
                  switch (this.colorMode) {
                     case 2:
                        if (lessonShownFlags[1] == 0) {
                           this.tutorialOpened = true;
                           this.loadGameResources();
                           this.showTutorial((byte)3);
                        }
                        break;
                     case 3:
                        if (lessonShownFlags[2] == 0) {
                           this.tutorialOpened = true;
                           this.loadGameResources();
                           this.showTutorial((byte)6);
                        }
                        break;
                     case 9:
                        if (lessonShownFlags[3] == 0) {
                           this.tutorialOpened = true;
                           this.loadGameResources();
                           this.showTutorial((byte)10);
                        }
                        break;
                     case 10:
                        if (lessonShownFlags[4] == 0) {
                           this.tutorialOpened = true;
                           this.loadGameResources();
                           this.showTutorial((byte)11);
                        }
                        break;
                     case 13:
                        if (lessonShownFlags[5] == 0) {
                           this.tutorialOpened = true;
                           this.loadGameResources();
                           this.showTutorial((byte)12);
                        }
                        break;
                     case 16:
                        if (lessonShownFlags[6] == 0) {
                           this.tutorialOpened = true;
                           this.loadGameResources();
                           this.showTutorial((byte)8);
                        }
                  }

                  // When a tutorial is shown the method returns here, so the reset below does not
                  // run yet.
                  if (this.tutorialOpened) {
                     return;
                  }
                  break;
               case 1:
                  System.out.println("\u8ba1\u65f6\u6a21\u5f0f\u672c\u5173\u7ed3\u675f");
                  this.updateTimerMode();
                  break;
               case 2:
                  System.out.println("\u6311\u6218\u6a21\u5f0f\u672c\u5173\u7ed3\u675f ");
                  if (this.levelWon) {
                     ++this.challengeLevel;
                  }

                  this.setLevelParams();
                  this.clipHeight = 0;
                  this.dropping = true;
                  this.levelWon = false;
                  this.levelFailed = false;
                  this.resetLevel();
            }

            this.clipHeight = 0;
            this.dropping = true;
            this.levelWon = false;
            this.levelFailed = false;
            this.resetLevel();
            // The SaveData dialog opens only in gameMode 0, for the difficulty2 states listed
            // here.
            if (this.gameMode == 0 && (this.colorMode == 6 && (ConfigLoader.smsMode == 1 && difficulty2 < SaveData.flags[0] || ConfigLoader.smsMode == 0 && difficulty2 == 0) || difficulty2 == 3 || difficulty2 == 4 || difficulty2 == 5)) {
               this.overlay = new SaveData((byte)2, null);
               this.saveRequested = true;
               return;
            }
         }

      }
   }

   // Enters item placement mode; the type selects which item is put on the chosen cell.
   private void beginPlaceItem(byte type) {
      this.placeBlocked = false;
      this.placeType = type;
      // placingItem routes the following key presses to the placement branch of handlePlayKey,
      // where the cursor picks the cell and confirm places the item.
      placingItem = true;
      this.pendingPlace = false;
      // The shared hint resources are loaded on first use, before itemPromptSprite is built from them.
      if (AchieveHintPanel.hintSpriteData == null) {
         AchieveHintPanel.loadResources();
      }

      if (this.itemPromptSprite == null) {
         this.itemPromptSprite = new Sprite(AchieveHintPanel.hintImage, AchieveHintPanel.hintSpriteData);
      }

      this.itemPromptSprite.setAnimationIndex(2);
      this.itemPromptSprite.setVisible(true);
      this.itemPromptSprite.advance();
   }

   // Draws the prompts and the selection cursor of the swap and placement modes.
   private void paintItemModePrompt(Graphics g) {
      if (swapModeActive) {
         this.advanceFrame();
         if (this.selectState == 0) {
            // (90 + screenWidth) >> 1, because + binds tighter than >>: the centre of the area
            // right of the 90-pixel board offset. With screenWidth 240 that gives x = 165.
            this.itemPromptSprite.paint(g, 90 + screenWidth >> 1, screenHeight >> 1);
            this.itemPromptSprite.advance();
            this.drawer.drawText(g, this.dialogMessages[this.selectState], 16777215, 90 + screenWidth >> 1, screenHeight >> 1, 3);
            ++this.swapPromptFrames;
            // The first prompt stays steady for 9 frames (swapPromptFrames 1 to 9), then switches to the
            // blinking prompt of state 1.
            if (this.swapPromptFrames > 8) {
               this.selectState = 1;
            }
         } else if (this.frameCounter >= 5) {
            this.itemPromptSprite.paint(g, 90 + screenWidth >> 1, screenHeight >> 1);
            this.itemPromptSprite.advance();
            this.drawer.drawText(g, this.dialogMessages[this.selectState], 16777215, 90 + screenWidth >> 1, screenHeight >> 1, 3);
         }

         if (this.firstCellSelected) {
            // The highlight steps 30 pixels per cell from x = 90; selRow 2 gives x = 150, selCol 3
            // gives y = 90.
            this.cursorHighlight.paintCells(g, 90 + this.selRow * 30, 0 + this.selCol * 30);
            this.cursorHighlight.advance();
         }
      } else if (placingItem && this.placeBlocked) {
         this.advanceFrame();
         if (this.frameCounter >= 5) {
            this.itemPromptSprite.paint(g, 90 + screenWidth >> 1, screenHeight >> 1);
            this.itemPromptSprite.advance();
            this.drawer.drawText(g, "\u5df2\u9644\u52a0\u9053\u5177", 16777215, 90 + screenWidth >> 1, screenHeight >> 1, 3);
         }
      }

   }

   // Key handling while two cells are chosen for a swap.
   private void handleSwapModeKey(int keysPressed) {
      startTime = System.currentTimeMillis();
      System.out.println("keyChange");
      // Any key that is not confirm or the active soft key only moves the cursor, wrapping like
      // the placement cursor.
      if (!GameUtils.testBit(keysPressed, 4) && !GameUtils.testBit(keysPressed, 12) && (ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 5)) && (!ConfigLoader.debugMode || !GameUtils.testBit(keysPressed, 6))) {
         if (GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 0)) {
            this.cursorCol = (--this.cursorCol + this.boardCols) % this.boardCols;
         } else if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15)) {
            this.cursorCol = (++this.cursorCol) % this.boardCols;
         } else if (GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11)) {
            this.cursorRow = (--this.cursorRow + this.boardRows) % this.boardRows;
         } else if (GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13)) {
            this.cursorRow = (++this.cursorRow) % this.boardRows;
         }
      } else {
         this.cellSelected = !this.cellSelected;
         // pressing fire on the already selected cell clears the selection
         if (this.firstCellSelected && this.selRow == this.cursorRow && this.selCol == this.cursorCol) {
            this.firstCellSelected = false;
            this.cursorHighlight.setAnimationIndex(1);
            this.selectState = 1;
         }

         if (!this.firstCellSelected) {
            if (this.cellSelected) {
               this.firstCellSelected = this.cellSelected;
               this.selRow = this.cursorRow;
               this.selCol = this.cursorCol;
               this.cursorHighlight.setAnimationIndex(0);
               this.selectState = 2;
               return;
            }
         } else {
            // A swap exchanges all five per-cell arrays so a cell's contents move as one. Any new
            // per-cell array has to be swapped here as well.
            int gem = this.gemGrid[this.selRow][this.selCol];
            int item = this.cellItems[this.selRow][this.selCol];
            int mark = this.cellMarks[this.selRow][this.selCol];
            int mask = this.boardMask[this.selRow][this.selCol];
            int direction = this.moveDirections[this.selRow][this.selCol];
            this.gemGrid[this.selRow][this.selCol] = this.gemGrid[this.cursorRow][this.cursorCol];
            this.cellItems[this.selRow][this.selCol] = this.cellItems[this.cursorRow][this.cursorCol];
            this.cellMarks[this.selRow][this.selCol] = this.cellMarks[this.cursorRow][this.cursorCol];
            this.boardMask[this.selRow][this.selCol] = this.boardMask[this.cursorRow][this.cursorCol];
            this.moveDirections[this.selRow][this.selCol] = this.moveDirections[this.cursorRow][this.cursorCol];
            this.gemGrid[this.cursorRow][this.cursorCol] = gem;
            this.cellItems[this.cursorRow][this.cursorCol] = item;
            this.cellMarks[this.cursorRow][this.cursorCol] = mark;
            this.boardMask[this.cursorRow][this.cursorCol] = mask;
            this.moveDirections[this.cursorRow][this.cursorCol] = direction;
            // One completed swap ends swap mode, and gemsFalling lets the board resolve the new
            // layout.
            swapModeActive = false;
            this.gemsFalling = true;
            // During tutorial step 8 a swap advances to the next text, wrapped to 180 pixels.
            if (currentStatus == GAME_STATUS_LESSON && this.step == 8) {
               ++this.step;
               this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
               return;
            }
         }
      }

   }

   private void advanceFrame() {
      ++this.frameCounter;
      if (this.frameCounter > 10) {
         this.frameCounter = 0;
      }

   }

   // Enters the mode in which any two cells can be swapped.
   private void beginSwapMode() {
      // The blink counters are reset so the first prompt starts fresh each time the mode is
      // entered.
      this.swapPromptFrames = 0;
      this.frameCounter = 0;
      if (this.cursorHighlight == null) {
         this.cursorHighlight = new Sprite(this.cursorImage, this.cursorAniData);
         this.cursorHighlight.setAnimationIndex(0);
         this.cursorHighlight.setVisible(true);
         this.cursorHighlight.advance();
      }

      this.cellSelected = false;
      this.firstCellSelected = false;
      this.selectState = 0;
      if (AchieveHintPanel.hintSpriteData == null) {
         AchieveHintPanel.loadResources();
      }

      if (this.itemPromptSprite == null) {
         this.itemPromptSprite = new Sprite(AchieveHintPanel.hintImage, AchieveHintPanel.hintSpriteData);
      }

      this.itemPromptSprite.setAnimationIndex(2);
      this.itemPromptSprite.setVisible(true);
      this.itemPromptSprite.advance();
      // swapModeActive is set last because paintItemModePrompt paints itemPromptSprite and cursorHighlight as soon
      // as it is true, so both sprites must already exist.
      swapModeActive = true;
   }

  private void handleMenuKey(int keysPressed)
  {
    switch (this.menuState)
    {
    case 0: 
      if (GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 0) || GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11))
      {
        // The main menu shows a window of 3 items, from firstMenuItem to menuVisibleCount
        // inclusive. Wrapping up from item 0 selects the last item and shows the window ending
        // there: with menuCount 9 that is items 6 to 8.
        this.menuSelection = ((byte)(this.menuSelection - 1));
        if (this.menuSelection < 0)
        {
          this.menuSelection = ((byte)(this.menuCount - 1));
          this.menuVisibleCount = this.menuSelection;
          this.firstMenuItem = ((byte)(this.menuVisibleCount - 3 + 1));
        }
        if (this.menuSelection < this.firstMenuItem)
        {
          this.firstMenuItem = this.menuSelection;
          this.menuVisibleCount = ((byte)(this.firstMenuItem + 3 - 1));
        }
        this.buffer[0] = this.menuSelection;
      }
      else if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15)  || GameUtils.testBit(keysPressed, 3) ||  GameUtils.testBit(keysPressed, 13))
      {
        // Moving down past the end wraps to item 0 and shows items 0 to 2. Moving below the window
        // slides it so the selection is the last visible row.
        this.menuSelection = ((byte)(this.menuSelection + 1));
        if (this.menuSelection >= this.menuCount)
        {
          this.menuSelection = 0;
          this.firstMenuItem = this.menuSelection;
          this.menuVisibleCount = ((byte) (this.firstMenuItem + 3 - 1));
        }
        if (this.menuSelection > this.menuVisibleCount)
        {
          this.menuVisibleCount = this.menuSelection;
          this.firstMenuItem = ((byte) (this.menuVisibleCount - 3 + 1));
        }
        this.buffer[0] = this.menuSelection;
      }
      else if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))
      {
        // buffer keeps the last selection for each menu level: 0 main, 1 game menu, 2 level grid,
        // 3 action menu, 4 bank.
        this.buffer[0] = this.menuSelection;
        // soundEnabled picks one of two main menu layouts, one with 9 entries and one with 5. The
        // same screens sit under different case numbers in each, so change both switches together.
        if (ConfigLoader.soundEnabled)
        {
          switch (this.menuSelection)
          {
            case 0: 
              this.busy = true;
              // Resources are released before menuState changes, and loadMenuResources runs after it,
              // so it loads for the new menu.
              releaseMenuResources();
              this.menuState = 1;
              loadMenuResources();
              this.busy = false;
              break;
            case 6: 
              try
              {
                currentStatus = STATUS_RANK_LIST;
                rankRequestPending = true;
                this.state = 0;
                Run.client.request(2005);
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              break;
            case 1: 
              this.overlay = null;
              this.overlay = new SaveData((byte)4, null);
              break;
            case 2: 
              this.overlay = null;
              this.overlay = new SoundPromptScreen();
              break;
            case 3: 
              this.overlay = null;
              this.overlay = new SaveData((byte)0, commonBackImage);
              break;
            case 7: 
              try
              {
                Run.client.request(1, 10);
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              break;
            case 8:
              this.overlay = null;
              this.overlay = new SaveData((byte)5, commonBackImage);
              break;
            case 4: 
              this.overlay = null;
              this.overlay = new SaveData((byte)1, commonBackImage);
              break;
            case 5: 
              this.overlay = null;
              this.overlay = new SaveData((byte)5, commonBackImage);
            }
          } else {
          	
          	switch (this.menuSelection)
            {
            case 0: 
              this.busy = true;
              releaseMenuResources();
              this.menuState = 1;
              loadMenuResources();
              this.busy = false;
              break;
            case 1: 
              this.overlay = null;
              this.overlay = new SoundPromptScreen();
              break;
            case 2: 
              this.overlay = null;
              this.overlay = new SaveData((byte)0, commonBackImage);
              break;
            case 3: 
              this.overlay = null;
              this.overlay = new SaveData((byte)1, commonBackImage);
              break;
            case 4: 
              this.overlay = null;
              this.overlay = new SaveData((byte)5, null);
            }
          	}
        }
      break;
    case 1: 
      if (GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 0) || GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11))
      {
        // Adding 5 before % keeps the result non-negative, because Java's % takes the sign of the
        // dividend. So 0 goes to 4.
        this.gameMenuSelected = ((byte)((this.gameMenuSelected - 1 + 5) % 5));
      }
      else if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15) || GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13))
      {
        this.gameMenuSelected = ((byte)((this.gameMenuSelected + 1) % 5));
      }
      else if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))
      {
        this.buffer[1] = this.gameMenuSelected;
        switch (this.gameMenuSelected)
        {
        case 4: 
          this.busy = true;
          commonBackImage = null;
          this.overlay = new AchieveScreen();
          this.busy = false;
          break;
        case 2: 
          this.tutorialOpened = false;
          // Mode 2 unlocks only past difficulty 21. Its tutorial shows first if lessonShownFlags[8] is
          // still 0.
          if ((difficulty > 21) && (lessonShownFlags[8] == 0))
          {
            this.tutorialOpened = true;
            loadGameResources();
            showTutorial((byte)14);
          }
          if (!this.tutorialOpened)
          {
            if (difficulty > 21)
            {
              this.busy = true;
              commonBackImage = null;
              loadGameResources();
              setGameMode((byte)2);
              this.busy = false;
            }
            else
            {
              this.effectIndex = 0;
              this.effectRunning = true;
            }
          }
          break;
        case 0: 
          this.busy = true;
          // The level grid opens on the highest unlocked level.
          this.colorMode = difficulty;
          releaseMenuResources();
          this.menuState = 2;
          this.buffer[2] = this.colorMode;
          loadMenuResources();
          this.busy = false;
          break;
        case 1: 
          this.tutorialOpened = false;
          if (difficulty > 5)
          {
            // Under these difficulty2 and smsMode conditions, the mode opens SaveData(2) instead.
            // saveRequested makes update() finish the choice once that overlay closes.
            if ((((ConfigLoader.smsMode == 1) && (difficulty2 < SaveData.flags[0])) || ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) || (difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))))
            {
              System.out.println("oooooooooooooooooo");
              this.overlay = new SaveData((byte)2, null);
              this.saveRequested = true;
              return;
            }
            if (lessonShownFlags[7] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)13);
            }
          }
          if (!this.tutorialOpened)
          {
            if (difficulty > 5)
            {
              this.busy = true;
              commonBackImage = null;
              loadGameResources();
              setGameMode((byte)1);
              this.busy = false;
            }
            else
            {
              this.effectIndex = 0;
              this.effectRunning = true;
            }
          }
          break;
        case 3: 
          this.busy = true;
          commonBackImage = null;
          this.overlay = new SaveData((byte)6, null);
          this.busy = false;
        }
      }
      else if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))))
      {
        this.busy = true;
        commonBackImage = null;
        releaseMenuResources();
        this.menuState = 0;
        loadMenuResources();
        this.busy = false;
      }
      break;
    case 2: 
      if (GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 0))
      {
        // The level grid is 32 levels in 4 rows of 8, numbered from 1. Up steps back one row and
        // wraps the top row to the bottom, so 3 goes to 27. Down wraps the other way, so 27 + 8 =
        // 35 is over 32 and gives 3.
        if (this.colorMode - 8 > 0)
        {
          this.colorMode = ((byte) (this.colorMode - 8));
        }
        else
        {
          this.colorMode = ((byte) (this.colorMode + 24));
        }
      }
      else if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15))
      {
        if (this.colorMode + 8 <= 32)
        {
          this.colorMode = ((byte) (this.colorMode + 8));
        }
        else
        {
          this.colorMode = ((byte) (this.colorMode - 24));
        }
      }
      else if (GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11))
      {
        // (colorMode - 1) % 8 == 0 marks the first column. Left from there wraps to the end of the
        // same row, so 9 goes to 16.
        if ((this.colorMode - 1) % 8 == 0)
        {
          this.colorMode = ((byte) (this.colorMode + 7));
        }
        else if (this.colorMode - 1 >= 8 * ((this.colorMode - 1) / 8) + 1)
        {
          this.colorMode = ((byte) (this.colorMode - 1));
        }
      }
      else if (GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13))
      {
        // colorMode % 8 == 0 marks the last column. Right from there wraps to the start of the
        // same row, so 16 goes to 9.
        if (this.colorMode % 8 == 0)
        {
          this.colorMode = ((byte) (this.colorMode - 7));
        }
        else if (this.colorMode + 1 <= 8 * ((this.colorMode - 1) / 8 + 1))
        {
          this.colorMode = ((byte) (this.colorMode + 1));
        }
      }
      else if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))
      {
        // With difficulty2 at 3, 4 or 5, confirming any level opens SaveData(2) and returns before
        // the lock check.
        if (((difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))) && (((ConfigLoader.smsMode == 1) && (difficulty2 < SaveData.flags[0])) || ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) ||
          (difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))))
        {
          System.out.println("iiiiiiiiiiiiiiiiiiiiii");
          this.overlay = new SaveData((byte)2, null);
          this.saveRequested = true;
          return;
        }
        // Only levels up to difficulty are playable. A locked level plays the effect instead of
        // starting.
        if (this.colorMode <= difficulty)
        {
          this.tutorialOpened = false;
          switch (this.colorMode)
          {
          case 1: 
            if (lessonShownFlags[0] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)0);
            }
            break;
          case 2: 
            if (lessonShownFlags[1] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)3);
            }
            break;
          case 3: 
            if (lessonShownFlags[2] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)6);
            }
            break;
          case 6: 
            if ((((ConfigLoader.smsMode == 1) && (difficulty2 < SaveData.flags[0])) || ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) || (difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))))
            {
              // This path does not set saveRequested, so closing the overlay does not resume the
              // level start.
              System.out.println("uuuuuuuuuuuuuuuuuuuuu");
              this.overlay = new SaveData((byte)2, null);
              return;
            }
            break;
          case 9: 
            if (lessonShownFlags[3] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)10);
            }
            break;
          case 10: 
            if (lessonShownFlags[4] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)11);
            }
            break;
          case 13: 
            if (lessonShownFlags[5] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)12);
            }
            break;
          case 16: 
            if (lessonShownFlags[6] == 0)
            {
              this.tutorialOpened = true;
              loadGameResources();
              showTutorial((byte)8);
            }
            break;
          }
          // The level starts only when no tutorial was opened above. Otherwise the tutorial takes
          // over this key press.
          if (!this.tutorialOpened)
          {
            this.busy = true;
            commonBackImage = null;
            releaseMenuResources();
            currentStatus = GAME_STATUS_PLAY;
            loadGameResources();
            boardJustRefreshed = true;
            this.animator.setPhase(1);
            setGameMode((byte)0);
            this.busy = false;
          }
        }
        else
        {
          this.effectIndex = 0;
          this.effectRunning = true;
        }
      }
      else if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))))
      {
        this.busy = true;
        releaseMenuResources();
        this.menuState = 1;
        loadMenuResources();
        this.busy = false;
      }
      break;
    case 4: 
      if (GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 0) || GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11))
      {
        this.bankIndex = ((byte)((this.bankIndex - 1 + 5) % 5));
      }
      else if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15) || GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13))
      {
        this.bankIndex = ((byte)((this.bankIndex + 1) % 5));
      }
      else if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))
      {
        this.buffer[4] = this.bankIndex;
        switch (this.bankIndex)
        {
        case 0: 
          // An item count above 69 shows a message and the effect instead of opening the purchase
          // screen. The second SaveData argument is the item number, 1 to 4.
          if (levelScores2[0] > 69)
          {
            this.message = "\u91cd\u6392";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 1);
          }
          break;
        case 1: 
          if (levelScores2[1] > 69)
          {
            this.message = "\u6362\u4f4d";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 2);
          }
          break;
        case 2: 
          if (levelScores2[2] > 69)
          {
            this.message = "\u5341\u5b57\u95ea";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 3);
          }
          break;
        case 3: 
          if (levelScores2[3] > 69)
          {
            this.message = "\u5149\u94fe";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 4);
          }
          break;
        // Resuming play restores the status saved before the menu opened, zeroes startTime and
        // clears paused.
        case 4: 
          this.busy = true;
          commonBackImage = null;
          releaseMenuResources();
          currentStatus = savedState;
          startTime = 0L;
          paused = false;
          this.busy = false;
        }
      }
      else if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))))
      {
        this.busy = true;
        commonBackImage = null;
        releaseMenuResources();
        currentStatus = savedState;
        startTime = 0L;
        paused = false;
        this.busy = false;
      }
      break;
    case 3: 
        if (GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 0) || GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11))
        {
          this.actionSelection = ((byte)((this.actionSelection - 1 + 6) % 6));
        }
        else if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15) || GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13))
        {
          this.actionSelection = ((byte)((this.actionSelection + 1) % 6));
      }
      else if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))))
      {
        this.buffer[3] = this.actionSelection;
        switch (this.actionSelection)
        {
        case 0: 
          this.busy = true;
          commonBackImage = null;
          releaseMenuResources();
          if (this.backImage == null)
          {
            this.backImage = GameUtils.loadImage("gameBack");
          }
          currentStatus = savedState;
          startTime = 0L;
          paused = false;
          this.busy = false;
          break;
        case 1: 
          this.busy = true;
          commonBackImage = null;
          this.overlay = new SaveData((byte)6, commonBackImage);
          this.busy = false;
          break;
        case 5: 
          // 需要连按两次确认才返回主菜单
          if (!confirmPending)
          {
            confirmPending = true;
          }
          else
          {
            this.busy = true;
            releaseMenuResources();
            menuState = 0;
            loadMenuResources();
            confirmPending = false;
            this.busy = false;
          }
          break;
        case 2: 
          this.busy = true;
          commonBackImage = null;
          this.overlay = null;
          this.overlay = new SoundPromptScreen();
          this.busy = false;
          break;
        case 3: 
          this.busy = true;
          commonBackImage = null;
          this.overlay = null;
          this.overlay = new SaveData((byte)0, commonBackImage);
          this.busy = false;
          break;
        case 4: 
          this.busy = true;
          commonBackImage = null;
          this.overlay = null;
          this.overlay = new SaveData((byte)1, commonBackImage);
          this.busy = false;
        }
      }
      
      
      else if ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6)) || (
        (ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))))
      {
        // Back first cancels a pending return-to-main-menu confirmation. Only a second Back
        // resumes play.
        if (this.confirmPending)
        {
          this.confirmPending = false;
        }
        else
        {
          this.busy = true;
          commonBackImage = null;
          releaseMenuResources();
          if (this.backImage == null)
          {
            this.backImage = GameUtils.loadImage("gameBack");
          }
          currentStatus = savedState;
          startTime = 0L;
          paused = false;
          this.busy = false;
        }
      }
      break;
    }
  }

  
  /**
   * Acts only when a cell is selected (cellSelected). It commits the swap, resets clearTierCount and
   * waits for input.
   */
  private void commitSwapIfSelected()
  {
    if (this.cellSelected)
    {
      this.needsSwapCheck = true;
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
      swapCells();
      this.clearTierCount = 0;
      this.moveInProgress = true;
    }
  }

  
  /**
   * cursorCol moves with up/down modulo boardCols, and cursorRow moves with left/right modulo
   * boardRows. boardMask is indexed [cursorRow][cursorCol].
   */
  private void moveUp()
  {
    // At the edge or on a blocked cell, status 2 ends the guide and resumes the game. In any other
    // status the selection is dropped, so the wrapped move below never swaps across the edge.
    if ((this.cursorCol == 0) || (this.boardMask[this.cursorRow][this.cursorCol] == 1))
    {
      if (currentStatus == GAME_STATUS_LESSON)
      {
        System.out.println("\u4e0a\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    if (this.gemsFalling)
    {
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    // Wraps around: cursorCol 0 with 8 columns goes to 7.
    this.cursorCol = ((this.cursorCol - 1 + this.boardCols) % this.boardCols);
    // Landing on a blocked cell drops the selection so commitSwapIfSelected does not swap into it.
    if (this.boardMask[this.cursorRow][this.cursorCol] == 1) {
      this.cellSelected = false;
    }
    commitSwapIfSelected();
  }

  private void moveDown()
  {
    if ((this.cursorCol == this.boardCols - 1) || (this.boardMask[this.cursorRow][this.cursorCol] == 1))
    {
      if (currentStatus == GAME_STATUS_LESSON)
      {
        System.out.println("\u4e0b\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    if (this.gemsFalling)
    {
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    this.cursorCol = ((this.cursorCol + 1) % this.boardCols);
    if (this.boardMask[this.cursorRow][this.cursorCol] == 1) {
      this.cellSelected = false;
    }
    commitSwapIfSelected();
  }

  private void moveLeft()
  {
    if ((this.cursorRow == 0) || (this.boardMask[this.cursorRow][this.cursorCol] == 1))
    {
      if (currentStatus == GAME_STATUS_LESSON)
      {
        System.out.println("\u5de6\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    if (this.gemsFalling)
    {
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    this.cursorRow = ((this.cursorRow - 1 + this.boardRows) % this.boardRows);
    if (this.boardMask[this.cursorRow][this.cursorCol] == 1) {
      this.cellSelected = false;
    }
    commitSwapIfSelected();
  }

  private void moveRight()
  {
    if ((this.cursorRow == this.boardRows - 1) || (this.boardMask[this.cursorRow][this.cursorCol] == 1))
    {
      if (currentStatus == GAME_STATUS_LESSON)
      {
        System.out.println("\u53f3\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    if (this.gemsFalling)
    {
      this.cellSelected = false;
      this.cursorSprite.setAnimationIndex(1);
    }
    this.cursorRow = ((this.cursorRow + 1) % this.boardRows);
    if (this.boardMask[this.cursorRow][this.cursorCol] == 1) {
      this.cellSelected = false;
    }
    commitSwapIfSelected();
  }

  /**
   * Ends the guided move of a lesson when it would leave the board or start on a frozen cell: the
   * selection is dropped and the move counts as one that cleared nothing, so refreshPrompt shows
   * the retry step and the lesson can still be finished.
   */
  private void endGuide()
  {
    this.cellSelected = false;
    this.cursorSprite.setAnimationIndex(1);
    this.moveDone = true;
    refreshPrompt();
  }

  public final void update()
  {
    // Vibration is recomputed every frame. It is off when difficulty2 is 0, when smsMode is 0 with
    // difficulty2 at 1 or 3, or when smsMode is 1 with difficulty2 at 5.
    if ((difficulty2 == 0) || ((ConfigLoader.smsMode == 0) && ((difficulty2 == 1) || (difficulty2 == 3))) || ((ConfigLoader.smsMode == 1) && (difficulty2 == 5)))
    {
      ConfigLoader.vibrateEnabled = false;
    }
    else
    {
      ConfigLoader.vibrateEnabled = true;
    }
    try
    {
      if (MainCanvas.loadingScreen.running) {
        return;
      }
      // An open overlay takes every frame until it stops running. Then it is dropped and the
      // pending choice is resumed.
      if (this.overlay != null)
      {
        this.overlay.update();
        if (!this.overlay.running)
        {
          this.overlay = null;
          System.gc();
          System.out.println("curStatus " + currentStatus);
          System.out.println("preStatus " + this.savedState);
          switch (currentStatus)
          {
          case GAME_STATUS_MENU: 
            // Returning to a menu (status 3) reloads the shared background, which menu actions set
            // to null.
            if ((this.menuState != 0) && (commonBackImage == null)) {
              commonBackImage = GameUtils.loadImage("common/commonBack1");
            }
            break;
          }
          if (this.saveRequested)
          {
            // Upgrades difficulty2 before saving: 0 becomes 3 and 1 becomes 4 with smsMode 0, and
            // 0 becomes 5 with smsMode 1. The checks run in order, so a value changed by one does
            // not match the next.
            if ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) {
              difficulty2 = 3;
            }
            if ((ConfigLoader.smsMode == 0) && (difficulty2 == 1)) {
              difficulty2 = 4;
            }
            if ((ConfigLoader.smsMode == 1) && (difficulty2 == 0)) {
              difficulty2 = 5;
            }
            System.out.println("the Gate is unSure but the act of save is doing.........");
            saveDifficulty();
            this.saveRequested = false;
            // With difficulty2 at 4 and musicOn, the dialog reopens and saveRequested stays set,
            // so this block runs again on the next close.
            if ((difficulty2 == 4) && this.musicOn)
            {
              this.overlay = new SaveData((byte)2, null);
              this.saveRequested = true;
            }
            else if ((difficulty2 == 2) || (difficulty2 == 1)) {
              if (this.gameMenuSelected == 0)
              {
                if (this.colorMode > difficulty)
                {
                  this.menuState = 2;
                  loadMenuResources();
                  currentStatus = GAME_STATUS_MENU;
                }
                else if (!this.tutorialOpened)
                {
                  this.busy = true;
                  commonBackImage = null;
                  releaseMenuResources();
                  currentStatus = GAME_STATUS_PLAY;
                  loadGameResources();
                  boardJustRefreshed = true;
                  setGameMode((byte)0);
                  this.busy = false;
                }
              }
              else if (this.gameMenuSelected == 1)
              {
                if (difficulty > 5)
                {
                  if (lessonShownFlags[7] == 0)
                  {
                    this.tutorialOpened = true;
                    loadGameResources();
                    showTutorial((byte)13);
                  }
                }
                if (!this.tutorialOpened) {
                  if (difficulty > 5)
                  {
                    this.busy = true;
                    commonBackImage = null;
                    loadGameResources();
                    setGameMode((byte)1);
                    this.busy = false;
                  }
                  else
                  {
                    this.effectIndex = 0;
                    this.effectRunning = true;
                  }
                }
              }
            }
            else if ((difficulty2 == 3) || (difficulty2 == 4) || (difficulty2 == 5))
            {
              if (gameMenuSelected == 0)
              {
                this.menuState = 2;
                loadMenuResources();
                currentStatus = GAME_STATUS_MENU;
              }
              else if (gameMenuSelected == 1)
              {
                this.menuState = 1;
                loadMenuResources();
                currentStatus = GAME_STATUS_MENU;
              }
            }
          }
        }
        return;
      }
      // A running hint animation pauses the board entirely.
      if ((this.animator != null) && ((this.animator.running) || (this.animator.active)))
      {
        this.animator.update();
        return;
      }
      switch (currentStatus)
      {
      case GAME_STATUS_PLAY: 
      case GAME_STATUS_LESSON: 
        // Sprites and the board advance only when not paused and with neither levelFailed nor
        // levelWon set.
        if ((!paused) && (!this.levelFailed) && (!this.levelWon))
        {
          this.cursorSprite.advance();
          this.bombPropAni.advance();
          this.morePropAni.advance();
          this.frozenPropAni.advance();
          this.crossPropAni.advance();
          this.firePropAni.advance();
          this.stonePropAni.advance();
          this.tipEffectAni.advance();
          
          updateBoard();
          // The board frame stays visible until every effect has finished.
          if ((boardJustRefreshed) && (this.dropQueue.size() == 0)) {
            boardJustRefreshed = false;
          }
          // In status 2, the frame stops after the board update. Script events, timer mode, the
          // bonus and checkRoundEnd are all skipped.
          if (currentStatus == GAME_STATUS_LESSON) {
            return;
          }
          // Script events apply only to levels above 8, and not while gemsFalling is set.
          if ((!this.gemsFalling) && (this.colorMode > 8)) {
            applyScriptEvents();
          }
          if (this.gameMode == 1) {
            updateTimerMode();
          }
          // Big-win mode lasts 150 frames. At the end it clears the bonus count and multiplier,
          // sets bonusLevel to 1 and restores frameDelay to 80.
          if (this.bigWinMode)
          {
            this.bonusTimer += 1;
            if (this.bonusTimer > 150)
            {
              this.bonusCount = 0;
              this.bonusTimer = 0;
              this.multiplierUseCount = 0;
              this.bonusLevel = 1;
              System.out.println("\u5904\u7406\u5927\u8d62\u5bb6\u7ed3\u675f\u540e\u7684\u52a0\u500d\u6b21\u6570\u81f30 \u52a0\u500d\u6570\u81f31");
              this.bigWinMode = false;
              GameUtils.frameDelay = 80;
            }
            if (this.bonusTimer != 0) {
              // The remaining seconds are estimated as 10 - bonusTimer / 10, so a timer of 30 logs
              // 7.
              System.out.println("\u5927\u8d62\u5bb6\u5269\u4f59\u65f6\u95f4 " + (10 - this.bonusTimer / 10) + "\u79d2\uff01");
            }
          }
          else if (++this.frameStep % 9 == 0)
          {
            this.frameStep = 0;
            this.bonusCount -= 1;
          }
          // Clamps at 0, so the count never goes negative.
          if (this.bonusCount < 0) {
            this.bonusCount = 0;
          }
        }
        // checkRoundEnd runs whenever the game is not paused, even while levelFailed or
        // levelWon freezes the sprites.
        if (!paused)
        {
          checkRoundEnd();
          return;
        }
        break;
      }
      return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  /**
   * Runs whenever remainingSeconds is a multiple of 60, including 0. It picks timerCount from
   * nextRandom() % 5 + 1, which is 1 to 5 when nextRandom is non-negative. timerSlice is then 60 /
   * count: 1 gives 60, capped to 30; 2 gives 30, 3 gives 20, 4 gives 15 and 5 gives 12.
   */
  private void updateTimerMode()
  {
    if (this.remainingSeconds % 60L == 0L)
    {
      this.timerCount = ((byte)(GameUtils.nextRandom() % 5 + 1));
      this.timerSlice = ((byte)(60 / this.timerCount));
      if (this.timerSlice == 60) {
        this.timerSlice = 30;
      }
      System.out.println("\u8ba1\u65f6\u6a21\u5f0f\u5f53\u524d\u7684\u6b21\u6570\u4e3a\uff1a " + this.timerCount);
      System.out.println("\u8ba1\u65f6\u6a21\u5f0f\u5f53\u524d\u7684\u65f6\u6bb5\u4e3a\uff1a  " + this.timerSlice);
    }
  }

	/*兼容触屏和非触屏的区域指示*/
	public final int getRegion(int x, int y) {
		int key = -1;

		// An open overlay gets every tap, and a running animator comes next; neither lets the
		// board see the tap.
		if (overlay != null) {
			return overlay.getRegion(x, y);
		}
		if ((animator != null) && (animator.running)) {
			key = animator.getRegion(x, y);
		}
		if ((animator != null) && (animator.running)) {
			return key;
		}
		boolean cellTapsBlocked = false;
		// Status 1 and 2 go on to the board hit tests after the switch; the others skip them.
		boardInput: {
			switch (currentStatus) {
				case GAME_STATUS_PLAY:
					break;
				case GAME_STATUS_LESSON:
					// Taps are ignored while the loading screen runs; key is still -1 here.
					if (MainCanvas.loadingScreen.running) {
						return key;
					}
					if (hitTestButton(x, y) == 2) {
						key = 4;
					}

					switch (lessonId) {
						case 0:
							switch (this.clickState) {
								case 1:
								case 2:
									// When cellTapsBlocked is true, taps on board cells are ignored. In
									// click states 1 and 2 only steps 11 and 12 allow them. Step 8
									// allows them too and, with firstCellSelected set, reports 4.
									cellTapsBlocked = this.step != 11 && this.step != 12;
									if (this.step == 8) {
										cellTapsBlocked = false;
										if (this.firstCellSelected) {
											key = 4;
										}
									}
									if (hitTestButton(x, y) == 2) {
										key = 4;
									}
									break;
								default:
									break;
							}
							break;
						case 3:
							cellTapsBlocked = this.step != 2 && this.step != 3;
							break;
						case 4:
							cellTapsBlocked = this.step != 2 && this.step != 1;
							break;
						case 5:
							cellTapsBlocked = this.step != 2 && this.step != 1;
							break;
						case 6:
							cellTapsBlocked = this.step != 2 && this.step != 3;
							break;
						case 7:
							cellTapsBlocked = this.step != 2 && this.step != 1;
							break;
						case 10:
							cellTapsBlocked = this.step != 3 && this.step != 4;
							break;
						case 11:
							cellTapsBlocked = this.step != 3 && this.step != 2;
							break;
						case 12:
							cellTapsBlocked = this.step != 3 && this.step != 2 && this.step != 6 && this.step != 7;
							break;
					}
					break;

				case GAME_STATUS_MENU:
					switch (this.menuState) {
						case 0:
							// Item i spans the open range from mainMenuPos[1] +
							// i*(menuItemHeight+15) to menuItemHeight beyond it. With height 20,
							// item 2 covers +70 to +90. The first tap stores the choice in
							// buffer[0]; tapping it again returns 4.
							for (byte i = 0; i < this.menuCount; i = (byte) (i + 1)) {
								if ((y > this.mainMenuPos[1] + i * (this.menuItemHeight + 15)) && (y < this.mainMenuPos[1] + i * (this.menuItemHeight + 15) + this.menuItemHeight)) {
									this.menuSelection = i;
									if (this.buffer[0] != this.menuSelection) {
										this.buffer[0] = this.menuSelection;
									} else {
										key = 4;
									}
									break;
								}
							}
							break;
						case 1:
							// Two 80-px columns; a hit in the right column yields i + 3. Taps
							// between the columns select nothing.
							for (byte i = 0; i < 5; i = (byte) (i + 1)) {
								if ((y > this.gameMenuPos[1] + i * (24 + this.gameMenuItemHeight)) && (y < this.gameMenuPos[1] + i * (24 + this.gameMenuItemHeight) + this.gameMenuItemHeight)) {
									if ((x > this.gameMenuPos[0]) && (x < this.gameMenuPos[0] + 80)) {
										this.gameMenuSelected = i;
									} else if ((x > this.gameMenuPos[2]) && (x < this.gameMenuPos[2] + 80)) {
										this.gameMenuSelected = (byte) (i + 3);
									} else {
										break;
									}
									if (this.buffer[1] != this.gameMenuSelected) {
										this.buffer[1] = this.gameMenuSelected;
										break;
									}
									key = 4;
									break;
								}
							}
							break;
						case 2:
							for (byte i = 0; i < 4; i = (byte) (i + 1)) {
								byte j = 0;
								while (j < 8) {
									int left = this.gridOrigin[0] + j * (1 + this.gridCellW);
									int right = this.gridCellW + this.gridOrigin[0] + j * (1 + this.gridCellW);
									int top = this.gridOrigin[1] + i * (10 + this.gridCellH);
									int bottom = this.gridCellH + this.gridOrigin[1] + i * (10 + this.gridCellH);
									if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
										// Maps the 4x8 grid to 1..32, row-major: row 1, column 2
										// gives 8 + 2 + 1 = 11.
										this.colorMode = (byte) ((i << 3) + j % 8 + 1);
										if (this.buffer[2] == this.colorMode) {
											key = 4;
										} else {
											this.buffer[2] = this.colorMode;
										}
										break;
									}

									j = (byte) (j + 1);
								}
							}
							break;
						case 3:
							for (byte i = 0; i < 6; i = (byte) (i + 1)) {
								if ((y > this.leftMenuPos[1] + i * (18 + this.leftItemHeight)) && (y < this.leftMenuPos[1] + i * (18 + this.leftItemHeight) + this.leftItemHeight)) {
									if ((x > this.leftMenuPos[0]) && (x < this.leftMenuPos[0] + 80)) {
										this.actionSelection = i;
									} else if ((x > this.leftMenuPos[2]) && (x < this.leftMenuPos[2] + 80)) {
										this.actionSelection = (byte) (i + 3);
									} else {
										break;
									}
									if (this.buffer[3] != this.actionSelection) {
										this.buffer[3] = this.actionSelection;
										break;
									}
									key = 4;
									break;
								}
							}
							break;
						case 4:
							for (byte i = 0; i < 5; i = (byte) (i + 1)) {
								if ((y > this.bankOrigin[1] + i * (18 + this.bankHeight)) && (y < this.bankOrigin[1] + i * (18 + this.bankHeight) + this.bankHeight)) {
									if ((x > this.bankOrigin[0]) && (x < this.bankOrigin[0] + 80)) {
										this.bankIndex = i;
									} else {
										break;
									}
									if (this.buffer[4] != this.bankIndex) {
										this.buffer[4] = this.bankIndex;
										break;
									}
									key = 4;
									break;
								}
							}
							break;
						default:
							break;
					}
					break boardInput;
				default:
					break boardInput;
			}

			// In these modes only button hits count, and only once clipHeight reaches 250 with
			// sweepRunning off. A miss returns 4 instead of -1, and the board cells and the fallback
			// below are skipped.
			if (levelWon || levelFailed) {
				if ((!sweepRunning) && (clipHeight >= 250)) {
					byte keyCode = GameUtils.getButtonAt(x, y);
					System.out.println("key " + keyCode);
					if (keyCode == -1) {
						keyCode = 4;
					}
					return keyCode;
				}
				return -1;
			}

			// 30x30 buttons at anchors 8, 5, 14 and 16 give keys 17, 18, 8 and 10.
			if ((x > this.anchors[8][0]) && (x < this.anchors[8][0] + 30) && (y > this.anchors[8][1]) && (y < this.anchors[8][1] + 30)) {
				key = 17;
			} else if ((x > this.anchors[5][0]) && (x < this.anchors[5][0] + 30) && (y > this.anchors[5][1]) && (y < this.anchors[5][1] + 30)) {
				key = 18;
				if ((this.lessonId == 0) && (this.step == 8)) {
					this.cellSelected = false;
				}
			} else if ((x > this.anchors[14][0]) && (x < this.anchors[14][0] + 30) && (y > this.anchors[14][1]) && (y < this.anchors[14][1] + 30)) {
				key = 8;
			} else if ((x > this.anchors[16][0]) && (x < this.anchors[16][0] + 30) && (y > this.anchors[16][1]) && (y < this.anchors[16][1] + 30)) {
				key = 10;
			}
			// Cells are 30 px, starting at x = 90 and y = 0; i walks rows by y and j walks columns
			// by x. A tap at (125, 40) selects i = 1, j = 1. Edges are exclusive, so a tap exactly
			// on a grid line hits no cell.
			for (byte i = 0; i < this.boardCols; i = (byte) (i + 1)) {
				for (byte j = 0; j < this.boardRows; j = (byte) (j + 1)) {
					if ((x > 90 + j * 30) && (x < 90 + (j + 1) * 30) && (y > 0 + i * 30) && (y < 0 + (i + 1) * 30) && (!cellTapsBlocked)) {
						this.cursorRow = j;
						this.cursorCol = i;
						this.anchorRow = this.cursorRow;
						this.anchorCol = this.cursorCol;
						if ((!swapModeActive) && (!this.placingItem)) {
							this.cellSelected = true;
							this.cursorSprite.setAnimationIndex(0);
						} else {
							key = 4;
						}
					}
				}
			}
		}
		// Status 1 never falls back to the shared button lookup.
		if ((key == -1) && (currentStatus != GAME_STATUS_PLAY)) {
			key = GameUtils.getButtonAt(x, y);
		}
		return key;
	}

	/*兼容触屏和非触屏的区域指示*/
	public final int getSlot(int x, int y)
	{
		// While a cell is selected, this reports which neighbour was tapped: 2 left, 3 right, 0
		// above, 1 below, otherwise -1.
		int choice = -1;
		if ((currentStatus == GAME_STATUS_PLAY) ||
				(currentStatus == GAME_STATUS_LESSON)) {
			if (this.cellSelected) {
				if ((x>(90 + (this.cursorRow - 1) * 30)) && (x < (90 + this.cursorRow * 30)) && (y > (0 + this.cursorCol * 30)) && (y < (0 + (this.cursorCol + 1) * 30)))
					choice = 2;
				else if ((x < (90 + (this.cursorRow + 2) * 30)) && (x > (90 + (this.cursorRow + 1) * 30)) && (y > (0 + this.cursorCol * 30)) && (y < (0 + (this.cursorCol + 1) * 30)))
					choice = 3;
				else if ((x > (90 + this.cursorRow * 30)) && (x < (90 + (this.cursorRow + 1) * 30)) && (y < (0 + this.cursorCol * 30)) && (y > (0 + (this.cursorCol - 1) * 30)))
					choice = 0;
				else if ((x > (90 + this.cursorRow * 30)) && (x < (90 + (this.cursorRow + 1) * 30)) && (y < (0 + (this.cursorCol + 2) * 30)) && (y > (0 + (this.cursorCol + 1) * 30))) {
					choice = 1;
				}
			}
		}

		return choice;
	}

	public final int getState() {
		if (currentStatus == GAME_STATUS_LESSON) {
			this.cellSelected = false;
		}

		// Always -1; in status 2 it also drops the current cell selection.
		return -1;
	}

	/**
	 * Returns false, changing nothing, while any blocked cell still holds 8. Otherwise it resets
	 * marks of 1 to 0, leaves other mark values alone and clears boardFilled. The first index runs
	 * over boardRows and the second over boardCols.
	 */
	private boolean resolveMarks() {
		if (!this.boardFilled) {
			return true;
		}
		for (byte col = 0; col < this.boardCols; col = (byte) (col + 1)) {
			for (byte cellRow = 0; cellRow < this.boardRows; cellRow = (byte) (cellRow + 1)) {
				if (this.moveDirections[cellRow][col] == 8) {
					return false;
				}
			}

		}

		for (byte col = 0; col < this.boardCols; col = (byte) (col + 1)) {
			for (byte cellRow = 0; cellRow < this.boardRows; cellRow = (byte) (cellRow + 1)) {
				if (this.cellMarks[cellRow][col] == 1) {
					this.cellMarks[cellRow][col] = 0;
				}
			}

		}

		this.boardFilled = false;
		return true;
	}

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
        // Only levels 2, 4 and 6 have an image index. Any other level leaves multiplierImageIndex at its
        // previous value.
        if (bonusLevel == 2) {
            multiplierImageIndex = index2x;
        } else if (bonusLevel == 4) {
            multiplierImageIndex = index4x;
        } else if (bonusLevel == 6) {
            multiplierImageIndex = index6x;
        }
        System.out.println(new StringBuffer("设置加倍数为： ").append(bonusLevel).toString());
        System.out.println(new StringBuffer("设置加倍数图片下标为为： ")
                .append(multiplierImageIndex).toString());
    }

    private void clearGemsOfColour(int gemColour) {
        System.out.println(new StringBuffer("idx ").append(gemColour).toString());
        itemsUsed++;
        // The off-screen buffer is rebuilt at full screen size with alpha 0 on every call, so any
        // earlier fade restarts from transparent.
        if (GameUtils.shakeEnabled) {
            bufferImage = null;
            bufferGraphics = null;
            bufferImage = Image.createImage(screenWidth, screenHeight);
            shakeStep = 0;
            bufferReady = true;
            bufferGraphics = bufferImage.getGraphics();
        }
        // Status 2 is the tutorial state set in showTutorial, so tutorial uses are not added to
        // statCounters[5].
        if (currentStatus != GAME_STATUS_LESSON) {
            statCounters[5]++;
        }
        // Every cell holding this gem gemColour is emptied and marked 1 before clearMatches runs, so
        // that pass sees all the removed cells at once. If no cell matches, only the item count
        // and the fixed clear count of 7 change.
        for (byte row = 0; row < boardRows; row++) {
            for (byte col = 0; col < boardCols; col++) {
                if (gemGrid[row][col] == gemColour) {
                    animations.addElement(new Tile(this, sameDiamondEffectImage, sameDiamondEffectData, row, col));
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
        lessonId = -1;
        currentStatus = GAME_STATUS_PLAY;
        bigWinMode = false;
        setGameMode(mode);
    }

    /**
     * Loads the lesson texts for the given lessonId, marks the lesson as shown and saves the
     * flags. Levels 4, 5 and 7 set no flag. The flag slots do not follow case order: 0→0, 3→1,
     * 6→2, 10→3, 11→4, 12→5, 8→6, 13→7, 14→8.
     */
    private void showTutorial(byte lessonId) {
        // The shared hint resources are loaded first because the lesson text box is built from them.
        AchieveHintPanel.loadResources();
        lessonBoxSprite = new Sprite(AchieveHintPanel.hintImage, AchieveHintPanel.hintSpriteData);
        lessonBoxSprite.setAnimationIndex(0);
        lessonBoxSprite.loopsLeft = 0;
        System.out.println("rmsIsLessonShowed begin");
        for (byte flagIndex = 0; flagIndex < lessonShownFlags.length; flagIndex++) {
            System.out.print(new StringBuffer("  [").append(flagIndex).append("] ").append(lessonShownFlags[flagIndex]).toString());
        }
        System.out.println("end");
        // Unless colorMode is 16, lessons use a narrow 4-column board. resetBoard restores 8
        // columns.
        if (colorMode != 16) {
            boardCols = 4;
            boardRows = 7;
        }
        currentStatus = GAME_STATUS_LESSON;
        // Step 0 selects the first text of each lesson. Every case wraps labels[step] to a width
        // of 180.
        step = 0;
        this.lessonId = lessonId;
        switch (this.lessonId) {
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
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
                resetLevel();
                break;
            case 5:
                canMove = true;
                labels = new String[]{"道具冻结：时间冻结3秒。",
                        "按5/确定键选中当前提示的宝石",
                        "移动并消除当前附着冻结道具的宝石以触发时间冻结道具",
                        "道具时间冻结使用成功！",
                        "这样不能消除！\n请按5/确定键重试一次！"};
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
                resetLevel();
                break;
            case 8:
                labels = new String[]{"屏幕中出现了新的宝石，这下难度增加了好多啊！",
                        "按5/确定键继续游戏吧"};
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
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
                listItems = GameUtils.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[5] = 1;
                break;
            case 13:
                labels = new String[]{"欢迎来到计时模式！",
                        "计时模式规则很简单，那就是在3分钟内尽力获得最高分！",
                        "准备好了吗？那么就开始吧！"};
                listItems = GameUtils.wrapText(labels[step], 180);
                resetLevel();
                lessonShownFlags[7] = 1;
                break;
            case 14:
                labels = new String[]{"欢迎来到挑战模式！",
                        "挑战模式有无尽的关卡，你需要在3分钟内获取规定的分数，这样才能进入下一关！",
                        "准备好了吗？那么就开始吧！"};
                listItems = GameUtils.wrapText(labels[step], 180);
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
        saveLessonShownFlags();
        System.out.println("rmsIsLessonShowed");
        for (byte flagIndex = 0; flagIndex < lessonShownFlags.length; flagIndex++) {
            System.out.print(new StringBuffer("  [").append(flagIndex).append("] ").append(lessonShownFlags[flagIndex]).toString());
        }
        System.out.println("end");
    }

    /**
     * For left-handed play, the back and bomb icons swap soft-key sides.
     */
    private void paintMenuSoftKeys(Graphics graphics) {
        if (ConfigLoader.debugMode) {
            GameUtils.drawSoftKeyIcons(graphics, backButton, confirmButton, 4);
            return;
        }
        GameUtils.drawSoftKeyIcons(graphics, confirmButton, backButton, 4);
    }

    private void paintMenu(Graphics graphics) {
        // Any exception while painting is printed, and the rest of this frame is skipped.
        try {
            // Screens other than the main menu share the common backdrop
            if (mainBackground == null) {
                drawImageSafely(graphics, commonBackImage, 0, 0);
            }
            // menuState picks the page. loadMenuResources must have run for the same state, since each
            // case draws its images without loading them.
            switch (menuState) {
                case 0:
                    drawImageSafely(graphics, mainBackground, 0, 0);
                    graphics.drawImage(mainMenuExtraImage, screenWidth / 2 - 2, 0, Graphics.TOP | Graphics.HCENTER);
                    // Three entries are drawn starting at firstMenuItem, so firstMenuItem + 2 must
                    // stay below menuCount.
                    for (byte i = 0, j = 0; i < 3; i++, j++) {
                        int x = mainMenuPos[0];
                        int y = mainMenuPos[1] + j * (menuItemHeight + 15);
                        if (menuSelection == firstMenuItem + i) {
                            drawImageSafely(graphics, menuIconsSelected[firstMenuItem + i], x, y);
                        } else {
                            // Unselected entries are drawn 1 px to the right of where the
                            // highlighted image goes.
                            drawImageSafely(graphics, mainMenuIcons[firstMenuItem + i], x + 1, y);
                        }
                    }
                    break;
                case 1:
                    drawImageSafely(graphics, menuTitleImage, titleLinePos[0][0], titleLinePos[0][1]);
                    drawImageSafely(graphics, commonLineImage, titleLinePos[1][0], titleLinePos[1][1]);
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
                                aniPool[0].paint(graphics, selectorLayout[0], gameMenuPos[1] + i * (gameMenuItemHeight + 24) + gameMenuItemHeight - selectorLayout[2] - 5);
                            } else {
                                aniPool[1].paint(graphics, selectorLayout[4], gameMenuPos[1] + (i - 3) * (gameMenuItemHeight + 24) + selectorLayout[3] - 5);
                            }
                            drawImageSafely(graphics, gameMenuIconsSelected[i], x, y);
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
                        drawImageSafely(graphics, lockedNoticeImage, (screenWidth - lockedWidth) / 2 + bounceDirs[effectIndex][0], (screenHeight - lockedHeight) / 2 + bounceDirs[effectIndex][1]);
                        // One offset is used per painted frame, so the shake lasts
                        // bounceDirs.length frames.
                        effectIndex++;
                        if (effectIndex >= bounceDirs.length) {
                            effectRunning = false;
                        }
                    }
                    paintMenuSoftKeys(graphics);
                    break;
                case 2:
                    drawImageSafely(graphics, menuTitleImage, titleLinePos[0][0], titleLinePos[0][1]);
                    drawImageSafely(graphics, commonLineImage, titleLinePos[1][0], titleLinePos[1][1]);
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
                                drawImageSafely(graphics, rectNoImage, gridOrigin[0] + (1 + gridCellW) * j, gridOrigin[1] + (10 + gridCellH) * i);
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
                                    drawImageSafely(graphics, rectSelectYesImage,
                                            gridOrigin[0] + (colorMode - 1) % 8 * (1 + gridCellW) + 2,
                                            gridOrigin[1] + (colorMode - 1) / 8 * (10 + gridCellH) + 2);
                                }
                            } else if (colorMode > difficulty) {
                                drawImageSafely(graphics, rectSelectNoImage,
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
                        drawImageSafely(graphics, lockedNoticeImage, (screenWidth - lockedWidth) / 2 + bounceDirs[effectIndex][0], (screenHeight - lockedHeight) / 2 + bounceDirs[effectIndex][1]);
                        effectIndex++;
                        if (effectIndex >= bounceDirs.length) {
                            effectRunning = false;
                        }
                    }
                    paintMenuSoftKeys(graphics);
                    break;
                case 3:
                    // While a confirmation is pending, only the sixth highlighted image is shown,
                    // centred, in place of the menu.
                    if (!confirmPending) {
                        for (byte i = 0; i < leftMenuIcons.length; i++) {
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
                                drawImageSafely(graphics, leftMenuSelectedIcons[i], x, y);
                            } else {
                                drawImageSafely(graphics, leftMenuIcons[i], x, y);
                            }
                        }
                    } else {
                        // leftMenuSelectedIcons needs at least six entries; loadMenuResources makes exactly
                        // six.
                        graphics.drawImage(leftMenuSelectedIcons[5], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    paintMenuSoftKeys(graphics);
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
                    paintMenuSoftKeys(graphics);
                    break;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadMenuResources() {
        // The shared backdrop is static and loaded once, and only outside the main menu.
        if (menuState != 0 && commonBackImage == null) {
            commonBackImage = GameUtils.loadImage("common/commonBack1");
        }
        // releaseMenuResources clears this image, so every load brings it back.
        if (commonLineImage == null) {
            commonLineImage = GameUtils.loadImage("common/commonLine");
        }
        switch (menuState) {
            case 0:
                firstMenuItem = 0;
                menuVisibleCount = 2;
                if (mainBackground == null) {
                    mainBackground = GameUtils.loadImage("menu/mainMenuBack");
                    mainMenuExtraImage = GameUtils.loadImage("menu/mainMenuBackExtra");
                }
                // With sound enabled the main menu has six entries, and index i uses "menu/i" with
                // the highlighted "menu/ii".
                if (ConfigLoader.soundEnabled) {
                    menuCount = 6;
                    mainMenuIcons = new Image[6];
                    menuIconsSelected = new Image[6];
                    for (byte i = 0; i < mainMenuIcons.length; i++) {
                        mainMenuIcons[i] = GameUtils.loadImage("menu/" + i);
                        menuIconsSelected[i] = GameUtils.loadImage("menu/" + i + i);
                    }
                } else {
                    // Without the extra entry, image "menu/1" is skipped
                    menuCount = 5;
                    mainMenuIcons = new Image[5];
                    menuIconsSelected = new Image[5];
                    mainMenuIcons[0] = GameUtils.loadImage("menu/" + 0);
                    menuIconsSelected[0] = GameUtils.loadImage("menu/" + 0 + 0);
                    for (byte i = 1; i < mainMenuIcons.length; i++) {
                        // Each index i from 1 up maps to image i + 1, so entry 1 shows "menu/2"
                        // and "menu/22".
                        mainMenuIcons[i] = GameUtils.loadImage("menu/" + (i + 1));
                        menuIconsSelected[i] = GameUtils.loadImage("menu/" + (i + 1) + (i + 1));
                    }
                }
                menuItemHeight = (byte) mainMenuIcons[0].getHeight();
                break;
            case 1:
                aniData = Sprite.loadSpriteData("/aniSel.crd");
                aniImage = GameUtils.loadImage("aniSel");
                aniPool = new Sprite[2];
                for (byte i = 0; i < aniPool.length; i++) {
                    aniPool[i] = new Sprite(aniImage, aniData);
                    // Sprite i plays animation i and loops while its column is selected.
                    aniPool[i].setAnimationIndex(i);
                    aniPool[i].loopsLeft = -1;
                }
                // The locked image is loaded here only while difficulty is at most 22.
                if (difficulty <= 22) {
                    lockedNoticeImage = GameUtils.loadImage("common/locked");
                    lockedWidth = (byte) lockedNoticeImage.getWidth();
                    lockedHeight = (byte) lockedNoticeImage.getHeight();
                }
                // Dropping the previous title first lets it be collected before the new one is
                // decoded.
                menuTitleImage = null;
                menuTitleImage = GameUtils.loadImage("menu/gameMenu/title");
                gameMenuIcons = new Image[5];
                for (byte i = 0; i < gameMenuIcons.length; i++) {
                    gameMenuIcons[i] = GameUtils.loadImage("menu/gameMenu/" + i);
                }
                gameMenuIconsSelected = new Image[5];
                for (byte i = 0; i < gameMenuIconsSelected.length; i++) {
                    gameMenuIconsSelected[i] = GameUtils.loadImage("menu/gameMenu/" + i + i);
                }
                gameMenuItemHeight = (byte) gameMenuIcons[0].getHeight();
                confirmButton = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
            case 2:
                if (menuTitleImage != null) {
                    menuTitleImage = null;
                }
                lockImage = GameUtils.loadImage("menu/selectLevel/lock");
                menuTitleImage = GameUtils.loadImage("menu/selectLevel/title");
                rectYesImage = GameUtils.loadImage("menu/selectLevel/rectYes");
                rectNoImage = GameUtils.loadImage("menu/selectLevel/rectNo");
                // Sizes are cast to byte, so these layouts only hold for images up to 127 px.
                gridCellW = (byte) rectYesImage.getWidth();
                gridCellH = (byte) rectYesImage.getHeight();
                numScoreImage = GameUtils.loadImage("numScore");
                GameUtils.loadImage("numProp");
                // The number strip holds ten glyphs of equal width side by side.
                numCharWidth = (byte) (numScoreImage.getWidth() / 10);
                numCharHeight = (byte) numScoreImage.getHeight();
                rectSelectYesImage = GameUtils.loadImage("menu/selectLevel/rectSelectYes");
                rectSelectNoImage = GameUtils.loadImage("menu/selectLevel/rectSelectNo");
                lockedNoticeImage = GameUtils.loadImage("common/locked");
                lockedWidth = (byte) lockedNoticeImage.getWidth();
                lockedHeight = (byte) lockedNoticeImage.getHeight();
                confirmButton = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
            case 3:
                leftMenuIcons = new Image[6];
                leftMenuSelectedIcons = new Image[6];
                for (byte i = 0; i < leftMenuIcons.length; i++) {
                    leftMenuIcons[i] = GameUtils.loadImage("menu/leftMenu/" + i);
                    leftMenuSelectedIcons[i] = GameUtils.loadImage("menu/leftMenu/" + i + i);
                }
                leftItemHeight = (byte) leftMenuIcons[0].getHeight();
                confirmButton = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
            case 4:
                loadIcons();
                animList = new Sprite[2];
                animList[0] = new Sprite("/aniPropRefresh.png", "/aniPropRefresh.crd");
                animList[1] = new Sprite("/aniPropTipBuy.png", "/aniPropTipBuy.crd");
                animList[0].setAnimationIndex(0);
                animList[0].loopsLeft = -1;
                animList[1].setAnimationIndex(0);
                animList[1].loopsLeft = -1;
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
                confirmButton = GameUtils.loadImage("button/sure");
                backButton = GameUtils.loadImage("button/back");
                break;
        }
    }

    /**
     * Frees what loadMenuResources loaded for the current menuState. It must run before menuState
     * changes and only after that state was loaded, since the arrays are read without null checks.
     */
    private void releaseMenuResources() {
        commonLineImage = null;
        switch (menuState) {
            case 0:
                for (byte i = 0; i < mainMenuIcons.length; i++) {
                    mainMenuIcons[i] = null;
                    menuIconsSelected[i] = null;
                }
                mainMenuIcons = null;
                menuIconsSelected = null;
                mainBackground = null;
                mainMenuExtraImage = null;
                break;
            case 1:
                for (byte i = 0; i < gameMenuIcons.length; i++) {
                    gameMenuIcons[i] = null;
                }
                gameMenuIcons = null;
                gameMenuIconsSelected = null;
                confirmButton = null;
                backButton = null;
                menuTitleImage = null;
                aniData = null;
                aniImage = null;
                for (byte i = 0; i < aniPool.length; i++) {
                    aniPool[i] = null;
                }
                aniPool = null;
                break;
            case 2:
                lockImage = null;
                menuTitleImage = null;
                rectYesImage = null;
                rectNoImage = null;
                numScoreImage = null;
                rectSelectYesImage = null;
                rectSelectNoImage = null;
                lockedNoticeImage = null;
                confirmButton = null;
                backButton = null;
                break;
            case 3:
                for (byte i = 0; i < leftMenuIcons.length; i++) {
                    leftMenuIcons[i] = null;
                    leftMenuSelectedIcons[i] = null;
                }
                leftMenuSelectedIcons = null;
                leftMenuIcons = null;
                confirmButton = null;
                backButton = null;
                break;
            case 4:
                for (byte i = 0; i < rightMenuIcons.length; i++) {
                    rightMenuIcons[i] = null;
                    rightMenuSelectedIcons[i] = null;
                }
                rightMenuSelectedIcons = null;
                rightMenuIcons = null;
                confirmButton = null;
                backButton = null;
                break;
        }
        // Requests a collection so the dropped images can be reclaimed before the next page loads.
        System.gc();
    }

    public final void handleInput(final int keysHeld, final int keysPressed, final int keysReleased) {
        System.out.println("按下了" + keysHeld + "键");
        // An open overlay takes every key and nothing else on this screen reacts.
        if (overlay != null) {
            overlay.handleInput(keysHeld, keysPressed, keysReleased);
            return;
        }
        // While the hint panel is running or active it receives the keys and the screen does not.
        if (animator != null) {
            if (animator.running || animator.active) {
                animator.handleInput(keysHeld, keysPressed, keysReleased);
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
            case GAME_STATUS_PLAY:
                handlePlayKey(keysHeld, keysPressed, keysReleased);
                break;
            case GAME_STATUS_LESSON:
                // Keys are ignored while the loading screen is running.
                if (MainCanvas.loadingScreen.running) {
                    break;
                }
                handleTutorialKey(keysHeld, keysPressed, keysReleased);
                break;
            case GAME_STATUS_MENU:
                handleMenuKey(keysPressed);
                break;
            case STATUS_UPLOAD_REPLY:
                // In states 100 and 108 the back key returns to savedState. In state 101 it goes
                // to state 3.
                if ((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))) {
                    currentStatus = savedState;
                } else if ((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6))) {
                    // The other soft key sends request 1, 10 through the client.
                    Run.client.request(1, 10);
                }
                break;
            case STATUS_RANK_LIST:
                if ((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))) {
                    currentStatus = GAME_STATUS_MENU;
                } else if ((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6))) {
                    Run.client.request(1, 10);
                } else if (GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 9)) {
                    // Acts only when rankPageEnd is larger than rankPageSize.
                    if (rankPageEnd > rankPageSize) {
                        rankPageEnd = rankPageStart;
                        rankPageStart = rankPageEnd - rankPageSize;
                    }
                } else if ((GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13))
                        && rankPageEnd != rankRowCount) {
                    // Raises rankPageEnd by rankPageSize, capped at rankRowCount, and keeps the old
                    // value in rankPageStart. For example, step 10, cap 35 and width 30 give width
                    // 35 and rankPageStart 30. Nothing happens once rankPageEnd equals rankRowCount.
                    if (rankPageEnd + rankPageSize < rankRowCount) {
                        rankPageStart = rankPageEnd;
                        rankPageEnd += rankPageSize;
                    } else {
                        rankPageStart = rankPageEnd;
                        rankPageEnd = rankRowCount;
                    }
                }
                break;
            case STATUS_UPLOAD_PROMPT:
                if ((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))) {
                    currentStatus = savedState;
                } else if (((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))
                        || (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6)))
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
