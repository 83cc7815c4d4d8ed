package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen and its 7-row by 8-column board. All grids are indexed [row][col]. In gemGrid, 0
 * is empty, 1 to 7 are gem colours and 8 is a stone.
 */
public final class GameBoard extends BaseScreen {

	private String message = null; // 快速消息

	private boolean ready; // 是否准备开始游戏动画

	private byte creating;

	private static boolean levelStarted; // 启动计时器

	private int cursorStep; // 光标移动步长

	private final int[] softKeyCodes;

	private int lastKey;

	private Image backgroundImage;

	private Image footerImage; // 将军底栏/时间分数 框

	private Image backImage; // game背景

	private Image frameImage;

	private Image background;

	private Image numPropImage; // 道具个数

	private Image clearNumberFont;

	private Image numTimeImage; // 时间

	private Image footerTextFont; // 将军底栏/关卡

	private Image footerBarFont; // 将军底栏/分数

	private Image listBarImage; // 时间框/时间条

	private Image barEndImage; // 时间框/未方块

	private Image barTailImage; // 时间/将军

	private Image rankIconA; // 重做

	private Image rankIconB; // 提示

	private Image crossImage;

	private Image rankIconD;

	private Image clearScoreImage; // 消除随机乘积倍数

	private Image moreScoreImage; // 查看随机加分

	private Image blockImage; // 宝石消除动画

	private Image iceImage; // 冰块

	/**
	 * 游戏数据
	 */

	private long challengeTarget;

	public static long startTime; // 开始时间

	public static long frameTime2; // 游戏时间

	private int stoneCount; // 初始石头数量

	private int iceCount; // ICE

	private byte gemQuota; // 最多可消除宝石种类

	private byte goalMid; // 关卡普通目标

	private byte gemStoneQuota; // 最多可消除石头数量

	private byte challengeLevel; // 挑战模式关卡等级

	private byte gameMode;// 游戏模式

	private int cooldown;

	private int dropInterval;

	private byte savedState; // 存盘前状态

	private int bonusCount;// 清除宝石计数

	public static byte currentStatus; // 游戏运转状态

	private int boardCols; // 宝石拼图列数8列;

	private int boardRows; // 宝石拼图行数7行;

	private int baseSpeed; // 普通消除宝石移动式速度

	private final int[][] anchors;

	private final int[] barPositions;

	private final int[] normalTargets;

	private final int[] delayTable;

	private final byte[] comboScoreBase;

	private final byte[] comboScoreStep;

	private byte numberColor;

	private byte smallNumberColor;

	private byte clearNumberColor;

	private byte numberShadow;

	private byte smallNumberShadow;

	private byte clearNumberShadow;

	private byte barDigitWidth;

	private byte footerTextColor;

	private byte barDigitHeight;

	private byte footerTextShadow;

	private byte clearDigitWidth;

	private byte clearDigitHeight;

	private byte moreDigitWidth;

	private byte moreDigitHeight;

	private byte stateIdle;

	private byte index2x;

	private byte index4x;

	private byte index6x;

	private byte bonusLevel;

	private boolean animating; // 动画闲置

	private boolean animating2; // 动画闲置

	private boolean dropping; // 只闭宝石掉落动画放完再刷新下一次的拼图

	private Image[] diamondImages;

	private int[][] gemGrid; // 宝石网格

	private int[][] blockedCells; // 阻塞细胞的网格

	private int[][] cellMarks; // 标记单元格网格

	private int[][] cellTimer;

	private int[][] boardMask; // ICE

	private int[][] clearPairs; // 道具与宝石种类

	private static byte difficulty; // 当前难度

	public static int currentLevel; // 当前关卡

	private SpriteData clearEffectData; // 消除动画数据

	private SpriteData bombEffectData; // 消除动画数据

	private SpriteData bombEffect; // fire 消除的动画数

	private SpriteData crossEffectData; // 十字炸弹

	private SpriteData sameDiamondEffectData;

	private SpriteData lightEffect;

	private SpriteData fireEffect;

	private SpriteData cellSprites;

	private Image bombEffectImage; // 消除动画图片

	private Image bombImage; // 消除动画图片

	private Image crossEffectImage; // 十字炸弹效果图片

	private Image gemImage;

	private Image lightImage;

	private Image fireImage;

	private Image cellImage;

	private Vector effects;

	private Vector animations;

	private Sprite infoPanel;

	private Sprite barEndAni;

	private Sprite coinSprite;

	private Sprite boardView;

	private Sprite bombPropAni;

	private Sprite frozenPropAni;

	private Sprite controller;

	private Sprite firePropAni;

	private Sprite crystalSprite;

	private Sprite infoView;

	private Sprite flowerSprite;

	public static Sprite effectPlayer;

	private byte animFrame;

	private int countdown;

	private AchieveHintPanel animator;

	private int baseStones;

	private boolean resourcesLoaded; // 资源是否已加载

	private int animFrame0;

	private int animFrame1;

	private int actionResult;

	private int animFrame3;

	private int animFrame4;

	private int bannerX;

	private final byte[][] levelData;

	private final int[][] anchorPositions;

	private Image[] finishImagesA;

	private Image[] finishImagesB;

	private byte[][] animGrid;

	private String[] labels;

	private PngTextRenderer drawer;

	private final int[][] hintPositions;

	private final byte[] mapFlags;

	private SpriteData cursorAniData; // 资源文件 cursor 光标动画

	private Image cursorImage; // cursor 图片

	private Sprite cursorHighlight;

	private Sprite tileSprite;

	private final String[] dialogMessages;

	private boolean musicOn;

	private Image bufferImage;

	private final byte[][] flashFrames;

	private Graphics bufferGraphics;

	private byte levelType;

	private Sprite boardAni;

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

	private final int[] animX;

	private Sprite[] aniPool;

	private SpriteData aniData;

	private Image aniImage;

	private Image[] gameMenuIcons;

	private Image[] fillImages;

	private int[] gameMenuPos;

	private Image lockImage;

	private Image rectYesImage;

	private Image helpImage;

	private int[] gridOrigin;

	private Image numScoreImage;

	private Image lockedImage;

	private Image boltImage;

	private byte colorMode;

	private Image exitImage;

	private byte[][] bounceDirs;

	private Image[] digitImagesA;

	private Image[] digitImagesB;

	private int[] leftMenuPos;

	private Sprite[] animList;

	private Image[] rightMenuIcons;

	private Image[] rightMenuSelectedIcons;

	private int[] bankOrigin;

	private final int[][] buttonRects;

	private byte[] buffer;

	private boolean boardFilled;

	// 构造方法
	public GameBoard() {
		softKeyCodes = new int[] { 17, 222 };
		baseSpeed = 15;
		anchors = new int[][] { { 74, 68 }, { 5, 6 },
				{ 45, 6 }, { 48, 42 }, { 0, 129 }, { 45, 145 }, { 13, 216 },
				{ 68, 155 }, { 1, 145 }, { 305, 226 }, { 24, 155 },
				{ 73, 100 }, { 4, 3 }, { 1, 34 }, { 1, 180 }, { 24, 189 },
				{ 45, 180 }, { 68, 189 } };
		barPositions = new int[] { 129, 136 };
		normalTargets = new int[] { 200, 400, 600, 800, 1000, 1200, 1400,
				1600, 1800, 2000, 2200, 2400, 2600, 2800, 3000, 1600, 1800,
				2000, 2100, 2200, 2300, 2400, 2500, 2600, 2700, 2800, 2900,
				3000, 3100, 3200, 3300, 3400 };
		delayTable = new int[] { 180, 180, 180, 180, 180, 180 };
		comboScoreBase = new byte[] { 10, 15, 20, 25 };
		comboScoreStep = new byte[] { 10, 20, 30, 50 };
		stateIdle = 0;
		index2x = 1;
		index4x = 2;
		index6x = 3;
		bonusLevel = 1;
		animating2 = true;
		// These sizes must be set before the grids below are allocated, because the array
		// dimensions are read from them.
		boardCols = 8;
		boardRows = 7;
		diamondImages = new Image[8];
		gemGrid = new int[boardRows][boardCols];
		blockedCells = new int[boardRows][boardCols];
		cellMarks = new int[boardRows][boardCols];
		cellTimer = new int[boardRows][boardCols];
		boardMask = new int[boardRows][boardCols];
		clearEffectData = null;
		bombEffectData = null;
		bombEffect = null;
		crossEffectData = null;
		sameDiamondEffectData = null;
		lightEffect = null;
		fireEffect = null;
		cellSprites = null;
		bombEffectImage = null;
		bombImage = null;
		crossEffectImage = null;
		gemImage = null;
		lightImage = null;
		fireImage = null;
		cellImage = null;
		effects = new Vector();
		animations = new Vector();
		infoPanel = null;
		barEndAni = null;
		coinSprite = null;
		boardView = null;
		bombPropAni = null;
		frozenPropAni = null;
		controller = null;
		firePropAni = null;
		crystalSprite = null;
		infoView = null;
		flowerSprite = null;
		animFrame = 1;
		animator = null;
		baseStones = 0;
		animFrame0 = 0;
		animFrame1 = 0;
		actionResult = 0;
		animFrame3 = 0;
		animFrame4 = 0;
		levelData = new byte[][] { { -1, -1 }, { -1, 0 },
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
		mapFlags = new byte[] { 0, -10, 8,
				-5, 0, 10, -8 };
		cursorAniData = null;
		cursorImage = null;
		cursorHighlight = null;
		tileSprite = null;
		dialogMessages = new String[] { "您正使用“换位”道具！",
				"请选择第一颗宝石！", "请选择第二颗宝石！" };
		musicOn = true;
		bufferImage = null;
		flashFrames = new byte[][] { { -1, 2 }, { 1, -2 },
				{ -1, 1 }, { 1, -1 } };
		bufferGraphics = null;
		boardAni = null;
		mainBackground = null;
		lockImage2 = null;
		iceBlockImage = null;
		diamondFrameImage = null;
		bombImage2 = null;
		backButton = null;
		cellOffsets = new int[][] { { 120, 15 },
				{ 60, 40 } };
		comboImages = null;
		menuIconsSelected = null;
		levelScores = new int[] { 118, 115, 150 };
		animX = new int[] { -20, 130, 5, 20, 230 };
		aniPool = null;
		aniData = null;
		aniImage = null;
		gameMenuIcons = null;
		fillImages = null;
		gameMenuPos = new int[] { 63, 63, 180 };
		lockImage = null;
		rectYesImage = null;
		helpImage = null;
		gridOrigin = new int[] { 30, 50 };
		numScoreImage = null;
		lockedImage = null;
		boltImage = null;
		exitImage = null;
		bounceDirs = new byte[][] { { -2, 3 }, { 1, -1 },
				{ -2, 2 }, { 1, -1 }, { -1, 1 }, { 1, -1 },
				{ -1, 1 }, new byte[2] };
		digitImagesA = null;
		digitImagesB = null;
		leftMenuPos = new int[] { 63, 63, 180 };
		animList = null;
		rightMenuIcons = null;
		rightMenuSelectedIcons = null;
		bankOrigin = new int[] { 101, 30 };
		buttonRects = new int[][] { { 12, 29, 227, 151 },
				{ 26, 169, 212, 251 } };
		buffer = new byte[5];
	
		MainCanvas.world.resumeGame();
		LoadingScreen.setProgress(0, true);
		loadRecords();
		LoadingScreen.setProgress(50, true);
		// savedState must be taken before currentStatus is set to 3 at the end of the constructor.
		savedState = currentStatus;
		bonusCount = 0;
		// colorMode holds the value difficulty had at construction. Later changes to difficulty do
		// not affect this board.
		colorMode = difficulty;
		loadResources();
		LoadingScreen.setProgress(90, true);
		currentStatus = 3;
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
		gemStoneQuota = (byte) (challengeLevel / 2 + 1);
		goalMid = gemStoneQuota;
		gemQuota = (byte) (goalMid + 1);
		challengeTarget = 2000L + (challengeLevel - 1) * 300L;
		countdown = 5;
	}

	/**
	 * Rebuilds the board with no ready-made triples. The old items, stones and ice are recorded
	 * first, then the board is cleared. The new gems are handed to effects for the drop animation.
	 */
	private void refreshBoard() {
		System.out.println("进入刷新");
		stoneCount = 0;
		iceCount = 0;
		int m = 0;
		// The old stone, ice and item counts must be taken before the grids are wiped further
		// down.
		for (byte row = 0; row < cellTimer.length; row++) {
			for (byte col = 0; col < cellTimer[row].length; col++) {
				if (cellTimer[row][col] != 0) {
					m++;
				}

				if (gemGrid[row][col] == 8) {// 统计石头数量
					stoneCount++;
				}
				if (boardMask[row][col] == 1) { // 统计冰冻数量
					iceCount++;
				}
			}
		}
		// One row per cell with a nonzero cellTimer, holding {cellTimer, gem}. The second pass
		// walks the same cells in the same order, so k ends equal to m.
		clearPairs = new int[m][2]; // 创建数组 存放 《道具，宝石》
		int k = 0;
		for (byte row = 0; row < boardRows; row++) {
			for (byte col = 0; col < boardCols; col++) {
				if (cellTimer[row][col] != 0) {// 统计存放的道具
					clearPairs[k][0] = cellTimer[row][col];
					clearPairs[k][1] = gemGrid[row][col];
					k++;
				}
			}
		}
		System.out.println("刷新前道具数量：" + k);
		System.out.println("刷新前石头数量：" + stoneCount);
		System.out.println("刷新前冰冻数量：" + iceCount);

		animating = false;
		byte colIdx;
		byte rowIdx;
		baseSpeed = 20; // 消除宝石移动式速度
		cooldown = baseSpeed;
		// 30 / 20 is integer division, so dropInterval is 1.
		dropInterval = 30 / cooldown;

		for (colIdx = 0; colIdx < boardCols; colIdx++) {
			for (rowIdx = 0; rowIdx < boardRows; rowIdx++) {
				blockedCells[rowIdx][colIdx] = 0;
				gemGrid[rowIdx][colIdx] = 0;
				cellTimer[rowIdx][colIdx] = 0;
				boardMask[rowIdx][colIdx] = 0;
			}
		}

		// In status 2, level types 11 and 12 always get exactly one stone, whatever the old board
		// held.
		if (currentStatus == 2 && (levelType == 11 || levelType == 12)) {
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

		// whileCounter lives outside the do loop and is reset only when it passes 5, so every
		// sixth match pass, counted across all attempts, throws the board away through fillBoard.
		// Because stones are never cleared, three stones in a line keep the pass loop going, and
		// only this reshuffle moves them.
		int whileCounter = 0;

		// Each attempt fills the board and removes every ready-made triple. The whole attempt
		// repeats until hasMatchingGems() returns true.
		do {
			fillBoard();
			int counter = 1;
			while (counter != 0) {
				System.out.println("reFreshBody while 2 判断有无可以消除的宝石");
				System.out.println("while2Counter " + whileCounter);

				whileCounter++;
				if (whileCounter > 5) {
					whileCounter = 0;
					fillBoard();
					System.out.println("while 2 重新调用 reFreshBodyExtra（）");
				}

				counter = 0;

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
							// Stones (value 8) and cells with a nonzero cellTimer keep their
							// value. Every other cell of the triple becomes 0 and is refilled
							// below.
							if (cellTimer[row][col] == 0
									&& gemGrid[row][col] != 8) {
								gemGrid[row][col] = 0;
								blockedCells[row][col] = 0;
							}

							if (cellTimer[row][col - 1] == 0
									&& gemGrid[row][col - 1] != 8) {
								gemGrid[row][col - 1] = 0;
								blockedCells[row][col - 1] = 0;
							}

							if (cellTimer[row][col + 1] == 0
									&& gemGrid[row][col + 1] != 8) {
								gemGrid[row][col + 1] = 0;
								blockedCells[row][col + 1] = 0;
							}
							counter = 1;
						} else if (inBounds(row - 1, col)
								&& inBounds(row + 1, col)
								&& gemGrid[row][col] == gemGrid[row - 1][col]
								&& gemGrid[row][col] == gemGrid[row + 1][col]) {
							if (cellTimer[row][col] == 0
									&& gemGrid[row][col] != 8) {
								gemGrid[row][col] = 0;
								blockedCells[row][col] = 0;
							}

							if (cellTimer[row - 1][col] == 0
									&& gemGrid[row - 1][col] != 8) {
								gemGrid[row - 1][col] = 0;
								blockedCells[row - 1][col] = 0;
							}

							if (cellTimer[row + 1][col] == 0
									&& gemGrid[row + 1][col] != 8) {
								gemGrid[row + 1][col] = 0;
								blockedCells[row + 1][col] = 0;
							}
							counter = 1;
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

		} while (!hasMatchingGems());
		// 判断随机生成 后是否 任可以消除的宝石
		System.out.println("reFreshBody isAnyBlockToClear()");

		// 创建数据存放
		effects.removeAllElements();
		// Columns go from right to left, rows from top to bottom, so an element's index is (7 -
		// col) * 7 + row. Column 7, row 0 gives 0; column 0, row 6 gives 55. All 56 cells are
		// queued.
		for (colIdx = (byte) (boardCols - 1); colIdx >= 0; colIdx--) {// 自上到下
			for (rowIdx = 0; rowIdx < boardRows; rowIdx++) {// 从左到右
				effects.addElement(new Integer(gemGrid[rowIdx][colIdx]));
				// The grid is left all zero and the finished layout lives only in effects.
				gemGrid[rowIdx][colIdx] = 0;
			}
		}

		animating2 = true;
		dropping = false;

		System.out.println("生成宝石结束");
		boardFilled = true;
	}

	// =========================

	private void fillBoard() {
		// Clears every grid, places baseStones stones on random cells and fills the rest with
		// random gems. Triples are not checked here.
		byte row;
		byte col;
		// Here "row" walks the columns and "col" walks the rows, so [col][row] is still [row
		// index][column index].
		for (row = 0; row < boardCols; row++) {
			for (col = 0; col < boardRows; col++) {
				blockedCells[col][row] = 0;
				gemGrid[col][row] = 0;
				cellTimer[col][row] = 0;
				boardMask[col][row] = 0;
			}
		}

		stoneCount = baseStones;
		System.out.println("reFreshBody while 1  判断有无可以消除的宝石");

		// Random cells are retried until one is neither a stone nor ice. boardMask was just
		// zeroed, so only earlier stones reject a cell, and with at most 5 stones on 56 cells the
		// loop ends.
		if (stoneCount != 0) {
			while (stoneCount > 0) {
				byte rrow = (byte) (GameUtils.nextRandom() % boardRows);
				byte cccol = (byte) (GameUtils.nextRandom() % boardCols);
				if (gemGrid[rrow][cccol] != 8 && boardMask[rrow][cccol] != 1) {
					gemGrid[rrow][cccol] = 8;
					stoneCount--;
				}
			}
		}

		for (row = 0; row < boardCols; row++) {
			for (col = 0; col < boardRows; col++) {
				if (gemGrid[col][row] == 0) {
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
							gemGrid[col][row] = GameUtils.nextRandom() % 6 + 1;
							break;
						default:
							gemGrid[col][row] = GameUtils.nextRandom() % 7 + 1;
							break;
						}
						break;
					case 1:
					case 2:
						gemGrid[col][row] = GameUtils.nextRandom() % 7 + 1;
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
		// Only rankIconB is checked, so all four icons are loaded together or not at all.
		if (rankIconB == null) {
			rankIconB = GameUtils.loadImage("tip");
			crossImage = GameUtils.loadImage("cross");
			rankIconD = GameUtils.loadImage("same");
			rankIconA = GameUtils.loadImage("restart");
		}
	}

	/**
	 * Only the first call loads everything. Later calls reload just the game background.
	 */
	private void loadResources2() {
		MainCanvas.world.resumeGame();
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

		// bannerX starts at 222, taken from softKeyCodes[1]. lastKey holds the pixel width of
		// starLine.
		bannerX = softKeyCodes[1];
		backgroundImage = GameUtils.loadImage("starLine");
		lastKey = backgroundImage.getWidth();
		LoadingScreen.setProgress(20, true);
		animator = new AchieveHintPanel();

		// Loads diamonds/0 through diamonds/7 into indices 0 to 7.
		for (byte colorTintR = 0; colorTintR < diamondImages.length; colorTintR++) {
			diamondImages[colorTintR] = GameUtils.loadImage(new StringBuffer()
					.append("diamonds/").append(colorTintR).toString());
		}
		footerImage = GameUtils.loadImage("gateBar"); // 将军底栏/时间分数 框

		frameImage = GameUtils.loadImage("button/menu");
		background = GameUtils.loadImage("button/shop");
		numPropImage = GameUtils.loadImage("numProp"); // 道具个数
		clearNumberFont = GameUtils.loadImage("numScore");
		numTimeImage = GameUtils.loadImage("numTime"); // 时间
		footerTextFont = GameUtils.loadImage("numGate"); // 将军底栏/关卡
		footerBarFont = GameUtils.loadImage("numBar"); // 将军底栏/分数
		listBarImage = GameUtils.loadImage("timeBar"); // 时间框/时间条
		barEndImage = GameUtils.loadImage("barEnd"); // 时间框/未方块
		barTailImage = GameUtils.loadImage("barTail"); // 时间/将军
		loadIcons();
		// 数据的图像处理和加载
		numberColor = (byte) (numPropImage.getWidth() / 10);
		smallNumberColor = (byte) (numTimeImage.getWidth() / 10);
		clearNumberColor = (byte) (clearNumberFont.getWidth() / 10);
		numberShadow = (byte) numPropImage.getHeight();

		smallNumberShadow = (byte) numTimeImage.getHeight();

		clearNumberShadow = (byte) clearNumberFont.getHeight();
		barDigitWidth = (byte) (footerBarFont.getWidth() / 10);
		barDigitHeight = (byte) footerBarFont.getHeight();
		footerTextColor = (byte) (footerTextFont.getWidth() / 10);
		footerTextShadow = (byte) footerTextFont.getHeight();
		clearScoreImage = GameUtils.loadImage("clearScore");
		// clearScore is split into 11 glyphs and moreScore into 4.
		clearDigitWidth = (byte) (clearScoreImage.getWidth() / 11);
		clearDigitHeight = (byte) clearScoreImage.getHeight();
		moreScoreImage = GameUtils.loadImage("moreScore");
		moreDigitWidth = (byte) (moreScoreImage.getWidth() / 4);
		moreDigitHeight = (byte) moreScoreImage.getHeight();
		LoadingScreen.setProgress(40, true);
		blockImage = GameUtils.loadImage("aniEffectClear");
		clearEffectData = Sprite.loadSpriteData("/aniEffectClear.crd");
		bombEffectImage = GameUtils.loadImage("aniEffectBomb"); // 消除动画图片
		bombImage = GameUtils.loadImage("aniEffectFire"); // 消除动画图片
		crossEffectImage = GameUtils.loadImage("aniEffectCross"); // 十字炸弹效果图片
		gemImage = GameUtils.loadImage("aniEffectSameDiamond");
		lightImage = GameUtils.loadImage("aniEffectSameScreen");
		fireImage = GameUtils.loadImage("aniEffectStone");
		cellImage = GameUtils.loadImage("aniNewProp");
		bombEffectData = Sprite.loadSpriteData("/aniEffectBomb.crd");
		bombEffect = Sprite.loadSpriteData("/aniEffectFire.crd");
		crossEffectData = Sprite.loadSpriteData("/aniEffectCross.crd");
		sameDiamondEffectData = Sprite.loadSpriteData("/aniEffectSameDiamond.crd");
		lightEffect = Sprite.loadSpriteData("/aniEffectSameScreen.crd");
		fireEffect = Sprite.loadSpriteData("/aniEffectStone.crd");
		cellSprites = Sprite.loadSpriteData("/aniNewProp.crd");
		barEndAni = new Sprite("/aniBarEnd.png", "/aniBarEnd.crd");
		barEndAni.setAnimationIndex(0);
		barEndAni.setVisible(true);

		coinSprite = new Sprite("/aniPropMore.png", "/aniPropMore.crd");
		coinSprite.setAnimationIndex(0);
		coinSprite.setVisible(true);

		boardView = new Sprite("/aniPropCross.png", "/aniPropCross.crd");
		boardView.setAnimationIndex(0);
		boardView.setVisible(true);
		bombPropAni = new Sprite("/aniPropBomb.png", "/aniPropBomb.crd");
		bombPropAni.setAnimationIndex(0);
		bombPropAni.setVisible(true);
		LoadingScreen.setProgress(80, true);
		frozenPropAni = new Sprite("/aniPropFrozen.png", "/aniPropFrozen.crd");
		frozenPropAni.setAnimationIndex(0);
		frozenPropAni.setVisible(true);
		cursorImage = GameUtils.loadImage("aniCursor"); // cursor 图片
		cursorAniData = Sprite.loadSpriteData("/aniCursor.crd"); // 资源文件 cursor 光标动画
		controller = new Sprite(cursorImage, cursorAniData);
		controller.setAnimationIndex(1);
		controller.setVisible(true);
		infoView = new Sprite("/aniEffectTip.png", "/aniEffectTip.crd");
		infoView.setAnimationIndex(0);
		infoView.setVisible(true);
		firePropAni = new Sprite("/aniPropFire.png", "/aniPropFire.crd");
		firePropAni.setAnimationIndex(0);
		firePropAni.setVisible(true);
		flowerSprite = new Sprite("/aniPropSame.png", "/aniPropSame.crd");
		flowerSprite.setVisible(true);
		crystalSprite = new Sprite("/aniPropStone.png", "/aniPropStone.crd");
		crystalSprite.setAnimationIndex(0);
		crystalSprite.setVisible(true);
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

}
