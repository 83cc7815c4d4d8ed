package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard extends BaseScreen
{
	private String tipText = null;
	private boolean ready;
	private final String[] loadingTexts = { "加载中. . .", "联网失败！" };
	private byte state;
	private static boolean levelStarted;
	private String[][] rankRows;
	private String message2;
	/**
	 * Read by position in drawBackground: 0 to 3 are colours, 4 to 11 are frame widths and arcs,
	 * and 12 to 20 are sizes and positions. Reordering entries changes the drawn layout.
	 */
	private final int[] layout =
	{
		16644007, 10577182, 16754688, 16644007, 3, 3, 2, 15, 3, 8, 2, 4, 150, 30, 10, 50, 4, 306, 125, 60, 30
	};
	private final String[] columnTitles =
	{
		"积分榜单", "排名", "玩家姓名", "积分"
	};
	/**
	 * columnOffsets[3] also sets the rank row step used in onResponse.
	 */
	private final byte[] columnOffsets =
	{
		10, 5, 5, 25
	};
	private int cursorStep;
	private int comboCounter;
	private int boardWidth;
	private int boardHeight;
	private String[] levelNames = null;
	private final String[] buttonLabels =
	{
		"免费上传", "返回游戏", "进入QQ社区", "返回"
	};
	private boolean dirty;
	private BaseScreen mainScreen = null;
	private BaseScreen overlay = null;
	private final int[] softKeyCodes =
	{
		17, 222
	};
	private int lastKey;
	private Image backgroundImage = null;
	private Image footerImage = null;
	private Image backImage = null;
	private Image diamondFrame = null;
	private Image boardImage = null;
	private Image numTimeYellow = null;
	private Image timeTextYellow = null;
	private Image numExtra = null;
	private Image footerTextImage = null;
	private Image footerBarImage = null;
	private Image listBarImage = null;
	private Image diamondBarImageRed = null;
	private Image diamondBarImageBlue = null;
	private Image diamondImageRed = null;
	private Image diamondImageYellow = null;
	private Image lockFont = null;
	private Image ceaseImage = null;
	private Image iceFont = null;
	private Image propNumRed = null;
	private Image propNumGreen = null;
	private Image toolTipFont = null;
	private Image cursorImage = null;
	private long cutscene;
	private int posx;
	private int posy;
	public static long startTime;
	public static long pauseDuration;
	private long currentTime;
	private long esystem;
	private long etime;
	private byte turn;
	private int orderx;
	private int ordery;
	private int extra;
	private byte starType;
	private byte finishNum;
	private int mScrx;
	private byte total;
	private byte scoreScale;
	private byte tipFrame;
	private byte challengeScoreScale;
	private byte shakeOffset;
	private byte challengeType;
	private int mScry;
	private int gameRow;
	private int gameCol;
	private byte selectTimer;
	private int gameWidth;
	private int gameHeight;
	private int wScr;
	private int hScr;
	private int xAdd;
	private int yAdd;
	private long sysTime;
	private int xAddW;
	private int yAddH;
	private byte hintType;
	public static byte currentStatus;
	private int buttonWidth;
	private int buttonHeight;
	private int taskHeight;
	private int titleHeight;
	private int buttonSpace;
	private byte playerDeltaGold;
	private byte cloudStepX;
	private int[][] moveTable = null;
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
	private int boardCols = 8;
	private int boardRows = 7;
	private int cellSpacing = 15;
	private byte stepMode = 0;
	private final int[][] packInfo;
	private final int[] totalTarget;
	private final int[] levelTarget;
	private final int[] moveGemSpeed;
	private final byte[] skillUb;
	private final byte[] skillLevels;
	private byte footerLeft;
	private byte bombFlag;
	private byte skillType;
	private byte taskAlpha;
	private byte findRunTime;
	private byte auto;
	private byte maxGoldNum;
	private byte gemType;
	private byte comboLevel;
	private byte tipIndex;
	private byte menuIndex;
	private byte pageIndex;
	private byte optionIndex;
	private byte dialogIndex;
	private byte effectIndex;
	private byte soundIndex;
	private byte storyIndex;
	private byte helpIndex;
	private byte shopIndex;
	private boolean hasSuperTip;
	private boolean hardMode;
	private boolean isSuperCurrent;
	private boolean hasRefreshTip;
	private boolean canRemove;
	private boolean canRefresh;
	private boolean clearFlag;
	private boolean tipResult;
	private boolean clickResult;
	private boolean canShowTip;
	private boolean xFlag;
	private boolean showPort;
	private boolean existTip;
	public static boolean isPaused;
	private boolean playPort;
	private boolean playFinish;
	private boolean gStart;
	private boolean gRunning;
	private boolean cantClick;
	private Image[] imExit;
	private int[][] gemGrid;
	private int[][] gemStates;
	private int[][] gemOffsetsX;
	private int[][] gemOffsetsY;
	private int[][] removeMarks;
	private int[][] dropSteps;
	public static byte difficulty2;
	private static byte secondOption;
	private static byte thirdOption;
	public static byte difficulty3;
	private static byte difficulty;
	private byte savedStage;
	private byte savedStep;
	private static int[] itemCounts;
	private static int[] itemLevels;
	public static int currentLevel;
	public static int[] statCounters;
	public static int[] levelScores2;
	private static int[] coinValues;
	private Animation boltAni;
	private Animation boltNumAni;
	private Animation stoneAni;
	private Animation propAni;
	private Animation clickAni;
	private Animation boltLine;
	private Animation boltBall;
	private Animation crossBall;
	private Image propImage;
	private Image frameImage;
	private Image starImage;
	private Image coinImage;
	private Image numberImage;
	private Image tipImage;
	private Image arrowImage;
	private Vector effectVector;
	private Vector movesVector;
	private AnimatedSprite starSprite;
	private AnimatedSprite fuselageSprite;
	private AnimatedSprite coinSprite;
	private AnimatedSprite goldSprite;
	private AnimatedSprite effectSprite;
	private AnimatedSprite numberSprite;
	private AnimatedSprite stoneSprite;
	private AnimatedSprite propSprite;
	private AnimatedSprite clickSprite;
	private AnimatedSprite lineSprite;
	private AnimatedSprite ballSprite;
	public static AnimatedSprite sharedSprite;
	private byte bonusType;
	private int comboScore;
	private int fuelScore;
	private int goldX;
	private int goldY;
	private int gemNum;
	private int levelGold;
	private int baseScore;
	private byte effectType;
	private byte effectFrame;
	private int playerGold;
	private AchievePopup animator;
	private int adv;
	private boolean showIce;
	private boolean endGame;
	private boolean isShake;
	private boolean boltStart;
	private boolean boardReady;
	private int boltX;
	private int boltY;
	private int boltWidth;
	private int boltHeight;
	private int boltLen;
	private int touchCount;
	private int tempTime;
	private final byte[][] finishGrid;
	private boolean firstLink;
	private final int[][] buttonOffsets;
	private Image[] imDiamond;
	private Image[] diff;
	private boolean firstLinkMask;
	private byte[][] mapCells;
	private byte hintRow;
	private byte hintCol;
	private int userPower;
	private int plSpeed;
	private int mSpeed;
	private int mapY1;
	private String[] tipLines;
	private TextRenderer drawer;
	private int mapX1;
	private final int[][] keyPositions;
	private final byte[] keyOrder;
	private static boolean firstRun;
	private boolean isBusy;
	private boolean allExchange;
	private boolean exchanging;
	public static boolean showTips;
	private boolean isHelp;
	private byte skillStep;
	private boolean optionOpen;
	private byte messageType;
	private Animation effectAni;
	private Image shadowImage;
	private AnimatedSprite nuSprite;
	public static boolean storeOpened;
	private int sleepTime;
	private int frameCount;
	private AnimatedSprite doubleNumSprite;
	private final String[] helpTexts;
	private byte helpPage;
	private boolean helpShown;
	private byte menuState;
	private boolean menuOpen;
	private boolean confirmShown;
	private boolean soundOn;
	private Image menuImage;
	private boolean needRepaint;
	private final byte[][] menuLayout;
	private byte menuCursor;
	private Graphics offscreenGraphics;
	private byte dialogType;
	private byte dialogCursor;
	private String[] dialogLines;
	private byte dialogState;
	private AnimatedSprite dialogSprite;
	private byte shopCursor;
	private static Image sharedImage;
	private Image shopImage;
	private Image shopFrame;
	private Image priceImage;
	private Image buyImage;
	private Image lockImage;
	private Image selectImage;
	private final int[][] shopLayout;
	private Image[] propIcons;
	private Image[] propNames;
	private int[] propPrices;
	private byte propCursor;
	private byte propPage;
	private byte propCount;
	private byte propState;
	private byte propFrame;
	private final int[] propColors;
	private AnimatedSprite[] propSprites;
	private Animation propEffect;
	private Image mapImage;
	private Image[] mapIcons;
	private Image[] mapLabels;
	private int[] mapPoints;
	private byte mapCursor;
	private byte mapPage;
	private Image cloudImage;
	private Image skyImage;
	private Image groundImage;
	private int[] cloudX;
	private Image arrowLeft;
	private byte arrowFrame;
	private byte arrowDir;
	private Image starOn;
	private Image starOff;
	private byte starCount;
	private byte starFrame;
	private byte starStep;
	private Image resultImage;
	private byte resultState;
	private byte resultFrame;
	private byte[][] resultTable;
	private byte resultCursor;
	private boolean resultShown;
	private boolean newRecord;
	private Image[] rankIcons;
	private Image[] rankDigits;
	private int[] rankScores;
	private byte rankCursor;
	private byte rankFrame;
	private AnimatedSprite[] rankSprites;
	private Image[] skillIcons;
	private Image[] skillNames;
	private int[] skillCosts;
	private byte skillCursor;
	private byte skillFrame;
	private final int[][] skillLayout;
	private byte[] skillOrder;
	private int skillX;
	private int skillY;
	private int skillTimer;
	private boolean skillActive;

	static
	{
		new StringBuffer("短信发送中...");
		levelStarted = false;
		sharedSprite = null;
		sharedImage = null;
	}

	public final void onResponse(final int tid, final ResponseInfo info)
	{
		System.out.println("调用 回调");
		final int res = info.a();
		// A result of 0 is the only one handled here. Any other result goes straight to the
		// overlay branch below.
		if (res == 0)
		{
			if (currentStatus == 108)
			{
				System.out.println("进入积分上传后的完成提示回调");
				this.message2 = info.b();
				System.out.println("temp              " + message2);
				// Once the upload reply text is stored, the screen moves to status 100, whose soft
				// keys drawLoading draws.
				currentStatus = 100;
			}
			else if (currentStatus == 101 && levelStarted)
			{
				final String temp = info.b();
				// The reply holds one entry per player separated by "#|", and each entry splits on
				// '|' into its columns.
				final String[] qqScore = GameUtil.splitByString(temp, "#|");
				rankRows = null;
				rankRows = new String[qqScore.length][2];
				for (int i = 0; i < qqScore.length; i++)
				{
					// Each row is replaced by the split result, so a row's length follows the
					// entry's own field count, not the 2 allocated above.
					rankRows[i] = GameUtil.splitByBar(qqScore[i], '|');
					System.out.println("qqScore[" + i + "]=" + rankRows[i]);

				}
				// Visible rank rows are list height / row step - 1. With layout[18] = 125 and
				// columnOffsets[3] = 25 that is 125 / 25 - 1 = 4. boardWidth is then capped at the
				// number of rows received, so 2 rows give boardWidth 2.
				cursorStep = layout[18] / columnOffsets[3] - 1;
				comboCounter = rankRows.length;
				boardWidth = cursorStep;
				boardHeight = 0;
				if (boardWidth > comboCounter)
				{
					boardWidth = comboCounter;
				}
				this.state = 3;
				// Cleared so that a later reply in status 101 is not parsed as a rank list again.
				levelStarted = false;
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
	 * then the soft-key labels for status 100 or 108. levelNames is overwritten with the wrapped
	 * lines.
	 */
	private void drawLoading(final Graphics g, final String title,
			final String text)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(GameUtil.font);
		this.drawer.drawText(g, title, 0xFFFFFF, screenWidth >> 1, 0,
				Graphics.HCENTER | Graphics.TOP);
		levelNames = GameUtil.wrapText(text, screenWidth - 40);
		this.drawer.drawTextLines(g, levelNames, 0xFFFFFF, 3,
				screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER
						| Graphics.TOP);
		switch (currentStatus)
		{
			case 100:
			{
				// In debug mode the two soft-key labels swap sides.
				if (Settings.debugMode)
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
			case 108:
			{
				if (Settings.debugMode)
				{
					// The upload label is drawn only once there is a positive score.
					if (this.baseScore > 0)
					{
						g.drawString(this.buttonLabels[0], Run.screenWidth - 2,
								Run.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
					}
					g.drawString(this.buttonLabels[1], 2, Run.screenHeight - 2,
							Graphics.LEFT | Graphics.BOTTOM);
				}
				else
				{
					if (this.baseScore > 0)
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

	private void drawBackground(final Graphics g)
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
		System.out.println("GameCanvas.instance.isKeyLocked " + Game.paused);
		// Consumes a pause that arrived while already paused, so one onExit undoes one nested
		// onEnter.
		if (this.dirty)
		{
			this.dirty = false;
			isPaused = false;
			return;
		}
		System.currentTimeMillis();
		final long pausedAt = startTime;
		// Reset to 0 so the next onEnter records a fresh pause moment.
		startTime = 0L;
		isPaused = false;
	}

	public final void onEnter()
	{
		System.out.println("游戏暂停");
		System.out.println("curStatus " + currentStatus);
		System.out.println("GameCanvas.instance.isKeyLocked " + Game.paused);
		// A second pause while already paused only sets dirty, so the next onExit clears the pause
		// without resetting startTime.
		if (isPaused)
		{
			this.dirty = true;
			return;
		}
		System.out.println("prePauseTime " + startTime);
		// Only a zero startTime is overwritten, so the earliest pause moment is kept until onExit
		// resets it.
		if (startTime == 0L)
		{
			startTime = System.currentTimeMillis();
		}
		isPaused = true;
		Game.resumeGame();
	}

	private void loadRecords()
	{
		int[][] records;
		// No stored records means a first run. Slots 1 to 8 are written with defaults from the
		// save methods' null checks and then read back.
		if ((records = GameUtil.loadRecords()) == null)
		{
			System.out.println("new Records");
			GameUtil.clearRecords(8);
			saveLevel();
			saveLifeCounts();
			saveItemCounts();
			saveItemLevels();
			saveScoreValues();
			saveRecords();
			saveDifficulty();
			saveCoinValues();
			records = GameUtil.loadRecords();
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
			itemCounts = new int[5];
			itemLevels = new int[5];
			statCounters = new int[14];
			coinValues = new int[9];
			// Loaded row k holds record slot k + 1 as written by the save methods. Row 0 is slot 1
			// (difficulty, stage, step), row 5 is slot 6 (achievement mask) and row 7 is slot 8
			// (coins). Each row must be at least as long as the array copied from it.
			difficulty = (byte) records[0][0];
			this.savedStage = (byte) records[0][1];
			this.savedStep = (byte) records[0][2];
			for (byte index = 0; index < levelScores2.length; ++index)
			{
				levelScores2[index] = records[1][index];
			}
			for (byte index = 0; index < itemCounts.length; ++index)
			{
				itemCounts[index] = records[2][index];
			}
			for (byte key = 0; key < itemLevels.length; ++key)
			{
				itemLevels[key] = records[3][key];
			}
			for (byte key = 0; key < statCounters.length; ++key)
			{
				statCounters[key] = records[4][key];
			}
			currentLevel = records[5][0];
			difficulty2 = (byte) records[6][0];
			// difficulty2 is brought in line with difficulty and Settings.smsMode. With smsMode 0,
			// 0 becomes 3 above difficulty 5, 3 goes back to 0 at 5 or below, and 1 becomes 4.
			// With smsMode 1, 0 becomes 5 above difficulty 5 and 5 goes back to 0 otherwise. Only
			// the first matching branch applies, and the result is not saved here.
			if (difficulty > 5 && Settings.smsMode == 0
					&& difficulty2 == 0)
			{
				difficulty2 = 3;
			}
			else if (difficulty < 6
					&& Settings.smsMode == 0
					&& difficulty2 == 3)
			{
				difficulty2 = 0;
			}
			else if (difficulty > 5
					&& Settings.smsMode == 1
					&& difficulty2 == 0)
			{
				difficulty2 = 5;
			}
			else if (difficulty < 6
					&& Settings.smsMode == 1
					&& difficulty2 == 5)
			{
				difficulty2 = 0;
			}
			else if (Settings.smsMode == 0
					&& difficulty2 == 1)
			{
				difficulty2 = 4;
			}
			System.out.println("--------->" + difficulty2);
			secondOption = (byte) records[6][1];
			thirdOption = (byte) records[6][2];
			difficulty3 = (byte) records[6][3];
			for (byte key = 0; key < coinValues.length; ++key)
			{
				coinValues[key] = records[7][key];
			}
		}
	}

	private static void saveRecords()
	{
		GameUtil.saveRecord(new int[] { currentLevel },
				Run.secondCode, 6);
	}

	private static void saveCoinValues()
	{
		int[] coins;
		// With no values yet, the zeroed array itself is saved. Otherwise a copy of the nine
		// current values is saved.
		if (coinValues == null)
		{
			coinValues = new int[9];
			for (byte index = 0; index < coinValues.length; ++index)
			{
				coinValues[index] = 0;
			}
			coins = coinValues;
		}
		else
		{
			coins = new int[9];
			for (byte index = 0; index < coinValues.length; ++index)
			{
				coins[index] = coinValues[index];
			}
		}
		GameUtil.saveRecord(coins, Run.secondCode, 8);
	}

	public static void saveDifficulty()
	{
		GameUtil.saveRecord(new int[] { difficulty2, secondOption, thirdOption, difficulty3 }, Run.secondCode, 7);
	}

	private void saveLevel()
	{
		// A difficulty of 0 is stored as 1, so slot 1 never holds 0.
		if (difficulty == 0)
		{
			difficulty = 1;
		}
		GameUtil.saveRecord(new int[] { difficulty, this.savedStage, this.savedStep }, Run.secondCode, 1);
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
		GameUtil.saveRecord(coins, Run.secondCode, 2);
	}

	private static void saveItemCounts()
	{
		if (itemCounts == null)
		{
			itemCounts = new int[5];
		}
		final int[] coins = new int[5];
		for (byte index = 0; index < coins.length; ++index)
		{
			coins[index] = itemCounts[index];
		}
		GameUtil.saveRecord(coins, Run.secondCode, 3);
	}

	private static void saveItemLevels()
	{
		if (itemLevels == null)
		{
			itemLevels = new int[5];
		}
		final int[] coins = new int[5];
		for (byte index = 0; index < coins.length; ++index)
		{
			coins[index] = itemLevels[index];
		}
		GameUtil.saveRecord(coins, Run.secondCode, 4);
	}

	private void showUnlockedRanks()
	{
		System.out.println("\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u6210\u5c31\u5904\u7406\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
		final Vector ranks = new Vector();
		// currentLevel doubles as a bit mask of unlocked achievements, where bit i set means
		// achievement i is done. Java int shifts use only the low five bits of the count, so the
		// mask can hold at most 32 achievements (indexes 0 to 31).
		for (int i = 0; i <= AchieveScreen.achieveGoals.length - 1; ++i)
		{
			// each bit of currentLevel marks an achievement that is already unlocked
			if (((currentLevel >> i) & 1) != 1)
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
						// saveRecords, record slot 6.
						currentLevel = (int) (currentLevel | (1L << i));
						ranks.addElement(new Integer(i));
					}
				}
				else if (colIndex == 10)
				{
					if (statCounters[colIndex] > AchieveScreen.achieveGoals[i])
					{
						currentLevel = (int) (currentLevel | (1L << i));
						ranks.addElement(new Integer(i));
					}
				}
				else if (statCounters[colIndex] >= AchieveScreen.achieveGoals[i])
				{
					currentLevel = (int) (currentLevel | (1L << i));
					ranks.addElement(new Integer(i));
				}
			}
		}
		final int[] unlocked = new int[ranks.size()];
		for (int i = 0; i <= unlocked.length - 1; ++i)
		{
			unlocked[i] = ((Integer) ranks.elementAt(i));
		}
		// The popup starts only when this pass unlocked something. Achievements whose bit was
		// already set are skipped above and never shown again.
		if (unlocked.length > 0)
		{
			this.animator.start(unlocked, 195, screenHeight >> 1);
		}
	}

	private void saveScoreValues()
	{
		// Clears boardReady before the counters are stored.
		this.boardReady = false;
		if (statCounters == null)
		{
			statCounters = new int[14];
			for (byte index = 0; index < statCounters.length; ++index)
			{
				statCounters[index] = 0;
			}
		}
		// The achievement mask (slot 6) is written together with the counters (slot 5).
		saveRecords();
		final int[] counters = new int[14];
		for (byte index = 0; index < counters.length; ++index)
		{
			counters[index] = statCounters[index];
		}
		GameUtil.saveRecord(counters, Run.secondCode, 5);
	}
}
