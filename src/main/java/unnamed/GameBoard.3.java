package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard extends BaseScreen {

    private String message = null;
    private boolean ready;
    private static boolean levelStarted;
    private String[][] field;
    private String message2;
    private final String[] columnTitles = {
        "\u79ef\u5206\u699c\u5355", "\u6392\u540d",
        "\u73a9\u5bb6\u59d3\u540d", "\u79ef\u5206"
    };
    private final byte[] columnOffsets = {
        10, 5, 5,
        25
    };
	private int comboCounter;
    private Image footerImage = null;
    private Image frozenIcon = null;
    public static long startTime;
    public static long frameTime2;
	private long elapsedTime2;
    private long freezeStartTime;
    private long frameTime;
    private byte clearedThisTurn;
    private int bonusTimer;
    private byte bonusMultiplier;
    private byte chainStreak;
	private byte gameMode;
    private int lastAddedClear;
    private int cooldown;
    private int dropInterval;
    private byte savedState;
    private int slideOffset;
    private int jumpHeight;
    private int cursorCol;
    private int cursorCol2;
    private int anchorCol;
    private int anchorRow;
    private long elapsedTime;
    private int bonusCount;
    private byte levelIndex;
    public static byte currentStatus;
    private int roundScore;
    private byte scriptIndex;
	private int[][] levelScript = null;
    private int boardCols = 8;
    private int boardRows = 7;
    private int baseSpeed = 15;
    private byte bonusMultiplierStep = 0;
    /**
     * Indexed by levelIndex, which can reach 5, so at least 6 entries are needed.
     */
    private final int[] delayTable;
    private final byte[] comboScoreBase;
    private final byte[] comboScoreStep;
    private byte bonusLevel;
    private boolean hasMovesLeft;
    private boolean lineBonusPending;
    private boolean crossBonusPending;
    private boolean blastBonusPending;
    private boolean needsRefill;
    private boolean needsSwapCheck;
    private boolean loading;
    private boolean animating2;
    private boolean bigWinMode;
    private boolean doubleActive;
    private boolean challengeMode;
    public static boolean paused;
    private boolean dropping;
    private boolean frozen;
    private boolean comboReady;
    private boolean comboDirty;
    /**
     * 0 means an empty cell. Type 8 never receives an item and is removed by item 7.
     */
    private int[][] gemGrid;
    private int[][] blockedCells;
    /**
     * 1 marks a cell for clearing on the next clear pass.
     */
    private int[][] cellMarks;
    /**
     * Item kind held by a cell, 1 to 7, with 0 meaning none.
     */
    private int[][] cellTimer;
    /**
     * 1 means the cell is covered and needs an extra clear.
     */
    private int[][] boardMask;
    public static byte difficulty2;
    public static int currentLevel;
    public static int[] statCounters;
    private SpriteData bombEffectData;
    private SpriteData bombEffect;
    private SpriteData crossEffectData;
    private SpriteData lightEffect;
    private SpriteData fireEffect;
    private SpriteData cellSprites;
    private Image bombEffectImage;
    private Image bombImage;
    private Image crossEffectImage;
    private Image lightImage;
    private Image fireImage;
    private Image cellImage;
	private Vector animations;
    public static Sprite effectPlayer;
    private int clearRunTotal;
    private int slotScore1;
    private int slotScore2;
    private int maxChain;
    private int itemsUsed;
    private int currentScore;
    private boolean needsFill;
    private boolean cascadeDone;
    private boolean boardReady;
    private Image bufferImage;
    private boolean bufferReady;
    private byte bufferAlpha;
    private Graphics bufferGraphics;
    private byte levelType;
    private byte clickState;
    private byte colorMode;
    private int lockElapsed;
    private int elapsedMs;

    /**
     * Starts a level: clears per-level counters and animations, rebuilds every grid, and picks the
     * delay, level index and event script.
     */
    private void resetLevel() {

        boardReady = true;
        System.out.println("");
        hasMovesLeft = false;
        clearRunTotal = 0;
        slotScore1 = 0;
        slotScore2 = 0;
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
        blockedCells = null;
        boardMask = null;
        cellMarks = null;
        cellTimer = null;
        // All grids are indexed [row][col] and sized boardRows by boardCols.
        gemGrid = new int[boardRows][boardCols];
        blockedCells = new int[boardRows][boardCols];
        cellMarks = new int[boardRows][boardCols];
        cellTimer = new int[boardRows][boardCols];
        boardMask = new int[boardRows][boardCols];

        // On an 8 by 7 board the cursor starts at column 4 and row 3, and cursorCol2 holds the
        // row.
        cursorCol = boardCols >> 1;
        cursorCol2 = boardRows >> 1;
        bonusTimer = 0;
        clearedThisTurn = 0;
        lastAddedClear = 0;

        savedState = currentStatus;

        if (currentStatus != 2) {
            currentStatus = 1;
        }
        elapsedTime = this.delayTable[this.levelIndex];
        this.elapsedMs = 0;
        this.frameTime = 0L;
        this.lockElapsed = 0;
        this.elapsedTime2 = 0L;
        paused = false;

        doubleActive = false;
        challengeMode = false;
        bigWinMode = false;

        freezeStartTime = 0L;
        frozen = false;
        comboReady = false;
        comboDirty = false;
        bonusMultiplier = 0;
        bonusLevel = 1;
        bonusCount = 0;

        System.currentTimeMillis();
        startTime = 0;
        System.out.println("获得当前关卡限定时间");
        // In game mode 0, colorMode 1 to 4 map to 0, 5 to 8 to 1, 9 to 14 to 2, 15 to 22 to 3, and
        // 23 to 32 to 4. Game modes 1 and 2 use 5, and other values keep the previous levelIndex.
        switch(this.gameMode){
			case 0:
				switch(this.colorMode) {
				case 1:
				case 2:
				case 3:
				case 4:
					this.levelIndex = 0;
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					this.levelIndex = 1;
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					this.levelIndex = 2;
					break;
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
					this.levelIndex = 3;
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
					this.levelIndex = 4;
					break;
				}
				break;
			case 1:
			case 2:
				this.levelIndex = 5;
				break;
		}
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
        animating2 = true;
        dropAndRefill();
        // Integer division, so 15 gives 2 frames per step. A speed of 0 would throw, and anything
        // above 30 gives 0, which makes the board step every frame.
        cooldown = baseSpeed;
        dropInterval = 30 / cooldown;
        System.currentTimeMillis();
        scriptIndex = 0;
        currentScore = 0;

        // colorMode 10 to 30 pick rows 1 to 21, 31 and 32 reuse row 21, and 9 uses row 0, so
        // rankRewardTable needs at least 22 rows.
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
            levelScript = rankRewardTable[temp];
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
            // An event becomes due only once frameTime is strictly past its time.
            if (frameTime <= levelScript[scriptIndex][0]) {
                return;
            }
            switch (levelScript[scriptIndex][1]) {
                default:
                    break;
                case 1:
                    scriptIndex++;
                    lineBonusPending = true;
                    return;
                case 2:
                    scriptIndex++;
                    crossBonusPending = true;
                    return;
                case 3:
                    scriptIndex++;
                    blastBonusPending = true;
                    return;
            }
        }
    }

    /**
     * Runs once per frame and moves the board through clearing, dropping, swap checking and
     * loading.
     */
    private void updateBoard() {
        if (cascadeDone) {
            cascadeDone = false;
            // The break leaves only the inner loop, which does no harm because the flags are
            // simply set again.
            for (byte k = 0; k < gemGrid.length; k++) {
                for (byte l = 0; l < gemGrid[k].length; l++) {
                    if (gemGrid[k][l] == 0) {
                        animating2 = true;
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
            jumpHeight++;

            try {
                clearedThisTurn = 0;

                for (int i = 0; i < boardRows; i++) {
                    for (int j = 0; j < boardCols; j++) {
                        // The gem type is read before the clear below zeroes this cell, so item 5
                        // can still pass the cleared cell's type to spawnGems.
                        int tmpGemType = gemGrid[i][j];
                        if (cellMarks[i][j] == 1) {
                            // A masked cell takes two clears: the first only removes the mask and
                            // keeps the gem, and the second empties the cell.
                            if (boardMask[i][j] == 1) {
                                boardMask[i][j] = 0;
                                animations.addElement(new Tile(
                                        this, bombImage, bombEffect, i, j));

                            } else {
                                gemGrid[i][j] = 0;
                            }
                            cellMarks[i][j] = 0;
                            if (cellTimer[i][j] != 0) {
                                switch (cellTimer[i][j]) {
                                    case 1: {
                                        System.out.println("道具爆炸已使用 ");

                                        int bombCol = j;
                                        int bombRow = i;
                                        this.itemsUsed ++;

                                        // Old references are dropped before allocating, so the
                                        // previous full-screen buffer can be reclaimed before the
                                        // new one exists.
                                        if (GameUtils.enabled) {
                                            bufferImage = null;
                                            bufferGraphics = null;
                                            bufferImage = Image.createImage(
                                                    screenWidth, screenHeight);
                                            bufferAlpha = 0;
                                            bufferReady = true;
                                            bufferGraphics = bufferImage.getGraphics();
                                        }
                                        // Item statistics are only counted when the status is not
                                        // 2. statCounters needs at least 8 entries.
                                        if (currentStatus != 2) {
                                            statCounters[3]++;
                                            showUnlockedRanks();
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
                                        // elapsedTime2.
                                        if (freezeStartTime == 0L) {
                                            freezeStartTime
                                                    = System.currentTimeMillis();
                                        }
                                        elapsedTime2 += 3000L;

                                        break;

                                    case 4: {
                                        System.out.println("道具十字闪已使用 ");

                                        int bombCol = j;
                                        int bombRow = i;
                                        this.itemsUsed ++;
                                        if (GameUtils.enabled) {
                                            bufferImage = null;
                                            bufferGraphics = null;
                                            bufferImage = Image.createImage(
                                                    screenWidth, screenHeight);
                                            bufferAlpha = 0;
                                            bufferReady = true;
                                            bufferGraphics = bufferImage.getGraphics();
                                        }
                                        if (currentStatus != 2) {
                                            statCounters[4]++;
                                            showUnlockedRanks();
                                        }

                                        // Clear the whole column and row of the item.
                                        for (byte i3 = 0; i3 < boardRows;
                                                i3++) {
                                            if (gemGrid[i3][bombCol] == 0) {
                                                continue;
                                            }
                                            if (cellTimer[i3][bombCol] == 5) {
                                                spawnGems(gemGrid[i3][bombCol]);
                                            }
                                            gemGrid[i3][bombCol] = 0;
                                            cellMarks[i3][bombCol] = 1;
                                        }

                                        for (byte byte0 = 0; byte0 < boardCols;
                                                byte0++) {
                                            if (gemGrid[bombRow][byte0] == 0) {
                                                continue;
                                            }
                                            if (cellTimer[bombRow][byte0] == 5) {
                                                spawnGems(gemGrid[bombRow][byte0]);
                                            }
                                            gemGrid[bombRow][byte0] = 0;
                                            cellMarks[bombRow][byte0] = 1;
                                        }

                                        // A cross clear always adds 7, whatever number of cells it
                                        // actually emptied.
                                        addToClearNumber(7);

                                        animations.addElement(new Tile(
                                                this, crossEffectImage, crossEffectData, bombRow, bombCol));
                                        break;
                                    }

                                    case 5:
                                        System.out.println("道具光链已使用 ");
                                        spawnGems(tmpGemType);
                                        animations.addElement(new Tile(
                                                this, lightImage, lightEffect, i, j));
                                        break;

                                    case 6:
                                        System.out.println("道具火球已使用");
                                        this.itemsUsed ++;
                                        for (byte byte1 = 0; byte1 < boardRows; byte1++) {
                                            for (byte byte2 = 0; byte2 < boardCols; byte2++) {
                                                // Masks are lifted across the whole board, but the
                                                // gems under them are kept.
                                                if (boardMask[byte1][byte2] == 1) {
                                                    boardMask[byte1][byte2] = 0;
                                                    animations.addElement(new Tile(
                                                            this, bombImage, bombEffect, byte1, byte2));
                                                }
                                            }
                                        }
                                        if (currentStatus != 2) {
                                            statCounters[7]++;
                                            showUnlockedRanks();
                                        }
                                        break;
                                    case 7:
                                        System.out.println("道具碎石焰已使用 ");
                                        this.itemsUsed ++;
                                        for (byte l = 0; l < boardRows; l++) {

                                            for (byte i1 = 0; i1 < boardCols; i1++) {

                                                // Only unmasked gems of type 8 are removed here, and
                                                // each scores 100 and counts in slotScore1.
                                                if (gemGrid[l][i1] == 8 && boardMask[l][i1] == 0) {

                                                    gemGrid[l][i1] = 0;
                                                    animations.addElement(new Tile(
                                                            this, fireImage, fireEffect, l, i1));
                                                    currentScore += 100;
                                                    slotScore1 ++;
                                                }
                                            }
                                        }
                                        if (currentStatus != 2) {
                                            statCounters[1] += slotScore1;
                                            showUnlockedRanks();
                                        }
                                        break;
                                }
                                // The item is cleared once it has fired, so the cell cannot
                                // trigger it again on a later pass.
                                cellTimer[i][j] = 0;
                            }
                            clearedThisTurn++;

                        }
                    }

                }
                System.out.println("doClear check");
                if (clearedThisTurn != 0) {
                    addToClearNumber((int) clearedThisTurn);
                }
                // Only status 1 awards new items. Exactly four cleared cells give item 1 or 2, and
                // five or more give one of items 3 to 7, depending on mode and colorMode.
                if (clearedThisTurn >= 4 && currentStatus == 1) {
                    boolean flag = true;
                    int k1 = 0;
                    int spawnRow = 0;
                    if (clearedThisTurn == 4) {
                        while (flag) {
                            byte byte3 = (byte) (
                                    GameUtils.nextRandom() % boardRows);
                            byte byte4 = (byte) (
                                    GameUtils.nextRandom() % boardCols);
                            // Random cells are retried until one has a gem, no item, no block, and
                            // a type other than 8.
                            if (gemGrid[byte3][byte4] != 0
                                    && cellTimer[byte3][byte4] == 0
                                    && blockedCells[byte3][byte4] == 0
                                    && gemGrid[byte3][byte4] != 8) {

                                switch (gameMode) {
									case 0:
										// In game mode 0, colorMode 1 gets no item for a clear of
										// four. The loop still ends because the flag is reset.
										if (this.colorMode != 1) {
											System.out.println("获得初级道具");
											cellTimer[byte3][byte4] = (byte) (GameUtils.nextRandom()% 2 + 1);
											animations.addElement(
										              new Tile(this, cellImage, cellSprites, byte3, byte4));
										}
										break;
									case 1:
									case 2:
										cellTimer[byte3][byte4] = (byte) (
                                            GameUtils.nextRandom() % 2 + 1);
										animations.addElement(
											new Tile(this, cellImage, cellSprites, byte3, byte4));
										break;
								}
                                flag = false;
                            }
                        }
                    } else {
                        while (flag) {
                            byte byte6 = (byte) (
                                    GameUtils.nextRandom() % boardCols);
                            byte byte5 = (byte) (
                                    GameUtils.nextRandom() % boardRows);
                            if (gemGrid[byte5][byte6] != 0
                                    && cellTimer[byte5][byte6] == 0
                                    && blockedCells[byte5][byte6] == 0
                                    && gemGrid[byte5][byte6] != 8) {
                                switch(gameMode){
	                                case 0:
	                                	switch(this.colorMode) {
		                                // In this range the modulus sets how many item kinds are
		                                // possible. colorMode 3 to 8 give 3 to 5, colorMode 9
		                                // gives 3 to 6, and other values give 3 to 7.
		                                case 1: break;
		                                case 2:
		                                	cellTimer[byte5][byte6] = 3;
		                                    break;
		                                case 3:
		                                case 4:
		                                case 5:
		                                case 6:
		                                case 7:
		                                case 8:
		                                	cellTimer[byte5][byte6] = (byte) (GameUtils.nextRandom() % 3 + 3);
		                                    animations.addElement(
                                                            new Tile(this, cellImage, cellSprites, byte5, byte6));
		                                    break;
		                                case 9:
		                                	cellTimer[byte5][byte6] = (byte) (GameUtils.nextRandom() % 4 + 3);
		                                    animations.addElement(
                                                            new Tile(this, cellImage, cellSprites, byte5, byte6));
		                                    break;
		                                default:
		                                	cellTimer[byte5][byte6] = (byte) (GameUtils.nextRandom() % 5 + 3);
		                                    animations.addElement(
                                                            new Tile(this, cellImage, cellSprites, byte5, byte6));
		                                    break;
		                                }
	                                	break;
	                                case 1:
	                                case 2:
	                                	cellTimer[byte5][byte6] = (byte) (GameUtils.nextRandom() % 5 + 3);
	                                    animations.addElement(
                                                new Tile(this, cellImage, cellSprites, byte5, byte6));
	                                    break;
	                            }
                                flag = false;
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
                        GameUtils.bottomBarHeight = 60;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            comboReady = true;
            comboDirty = true;
            if (lastAddedClear != 0) {
                // While the multiplier is above 1, each scoring pass counts one use. On the sixth
                // counted use, the multiplier drops back to 1.
                if (bonusLevel != 1) {
                    if (!bigWinMode) {
                        bonusMultiplier++;
                    }
                    if (bonusMultiplier > 5) {
                        System.out.println("加倍道具次数结束");
                        bonusMultiplier = 0;
                        bonusLevel = 1;
                    }
                }
                // The combo index is capped at 3, so comboScoreBase and comboScoreStep need at
                // least 4 entries. The score is ((gems - 3) * base + step) * bonusLevel. For
                // example, 5 gems on the first combo give (2 * comboScoreBase[0] +
                // comboScoreStep[0]) * bonusLevel. The capped i2 is only printed, and the score
                // uses the uncapped count.
                byte byte7 = chainStreak > 3 ? 3 : chainStreak;
                int i2 = lastAddedClear > 7 ? 7 : lastAddedClear;
                roundScore = ((lastAddedClear - 3) * comboScoreBase[byte7] + comboScoreStep[byte7]) * bonusLevel;
                System.out.println("");
                System.out.println("当前计算的宝石数为： " +  i2);
                System.out.println("当前是第 " + (chainStreak + 1) + "次连击！" + "连击计算次数为：" + (byte7 + 1));
                System.out.println("当前的得分 :=" + roundScore + " 当前的X倍数为：" + bonusLevel );
                currentScore += roundScore;
                System.out.println("当前的加倍剩余次数为 "+ (bonusMultiplier == 0 ? 0 : 5 - bonusMultiplier + 1));
                System.out.println("");
                chainStreak++;
                if (chainStreak > 1) {
                    System.out.println("至0前结算当前的连击次数。当前为： " + chainStreak + "。");
                    System.out.println("计算前连击总次数为：" + slotScore2);
                    slotScore2++;
                    System.out.println("计算后连击总次数为：" + slotScore2);
                }
                if (maxChain < chainStreak) {
                    maxChain = chainStreak;
                }
                lastAddedClear = 0;
            }
            // The clear phase lasts 6 frames, and then dropping starts.
            if (jumpHeight >= 6) {
                comboReady = false;
                jumpHeight = 0;
                needsRefill = false;
                animating2 = dropAndRefill();
            }
        }
        // slideOffset counts frames in the drop, swap-check and loading phases, and each phase
        // steps every dropInterval frames.
        if (animating2 || needsSwapCheck || loading) {
            slideOffset++;
        }
        if (animating2 && slideOffset >= dropInterval) {
            slideOffset = 0;
            // When nothing moves any more, clearMatches decides whether another clear pass
            // follows.
            animating2 = dropAndRefill();
            if (!animating2) {
                needsRefill = clearMatches();
            }
        }
        if (needsSwapCheck && slideOffset >= dropInterval) {
            slideOffset = 0;
            needsSwapCheck = false;
            blockedCells = new int[boardRows][boardCols];
            // While dropping is set, needsRefill keeps its previous value instead of being
            // rechecked.
            if (!dropping) {
                needsRefill = clearMatches();
            }
            // A move with no match goes through swapCells and one more loading interval. Otherwise
            // the cursor returns to the anchor cell.
            if (!needsRefill) {
                loading = true;
                swapCells();
            } else {
                cursorCol2 = anchorRow;
                cursorCol = anchorCol;
            }
        }
        if (loading) {
            if (currentStatus == 2 && levelType == 0 && clickState == 4) {
                clickState = 2;
            }
            if (slideOffset >= dropInterval) {
                blockedCells = new int[boardRows][boardCols];
                slideOffset = 0;
                loading = false;
            }
            cursorCol2 = anchorRow;
            cursorCol = anchorCol;
        }
        // With nothing in progress, the speed settles at 14, giving 30 / 14 = 2 frames per step.
        // The combo count is also reset, so the next move starts again at index 0.
        if (!animating2 && !needsRefill && !needsSwapCheck) {

            baseSpeed = 14;
            cooldown = 14;
            dropInterval = 30 / cooldown;
            cooldown = baseSpeed;

            if (chainStreak != 0) {
                chainStreak = 0;
            }
        }
    }

}
