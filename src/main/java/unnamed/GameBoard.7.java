package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// 游戏主界面.
public final class GameBoard extends BaseScreen {

	private String message = null;
	private boolean ready;
	
	// 关卡积分红榜名称
	private final String[] columnTitles = { "积分榜单","排名","玩家姓名","积分" };
	// 红榜column
	private final byte[] columnOffsets = { 10, 5, 5, 25 };
	private int cursorStep;
	private int comboCounter;
	private int boardWidth;
	// 消除效果图片
	private Image blockImage = null;
	// 计时模式下与 timerCount * timerSlice 比较，决定是否落下特殊宝石
	private int bonusCount2;
	public static long startTime;
	//石头数量
	private int stoneCount;
	//冰冻数量
	private byte gemQuota;
	//下落石头的剩余数量
	private byte goalMid;
	//下落冰封石头的剩余数量
	private byte gemStoneQuota;
	//游戏模式
	private byte gameMode;
	//移动速度
	private int cooldown;
	//由移动速度换算：30 / cooldown
	private int dropInterval;
	//交换的第一颗宝石的列
	private int cursorCol;
	//交换的第一颗宝石的行
	private int cursorCol2;
	//交换的第二颗宝石的列
	private int anchorCol;
	//交换的第二颗宝石的行
	private int anchorRow;
	//经过的时间
	private long elapsedTime;
	//游戏状态
	public static byte currentStatus;
	//可交换宝石的行
	private int cursorRow;
	//可交换宝石的列
	private int cursorCol3;
	//最后一次消除位置的列
	private int effectRow;
	//最后一次消除位置的行
	private int effectCol;
	//二维数组列数 x
	private int boardCols = 8;
	//二维数组行数 y
	private int boardRows = 7;
	//移动速度
	private int baseSpeed = 15;
	//在随机生成宝石处，是否需要生成特殊效果宝石
	private boolean lineBonusPending;
	/**
	 * When set, the next gem spawned in mode 0 is a stone (8). The flag is cleared once used.
	 */
	private boolean crossBonusPending;
	/**
	 * When set, the next gem spawned in mode 0 is a frozen stone. The flag is cleared once used.
	 */
	private boolean blastBonusPending;
	//下落过程中不允许交换
	private boolean animating2;
	// 宝石类型，8为石头
	private int[][] gemGrid;
	//每格的移动动画方向
	private int[][] blockedCells;
	//消除标记
	private int[][] cellMarks;
	//格子中的附加物
	private int[][] cellTimer;
	//冰封标记
	private int[][] boardMask;
	//待放置的附加物
	private int[][] clearPairs;
	public static int currentLevel;
	//成就统计，序号2为无可消除时刷新的次数
	public static int[] statCounters;
	//消除效果
	private SpriteData clearEffectData;
	//宝石效果序列帧图片
	private SpriteData cellSprites;
	//宝石效果序列帧图片
	private Image cellImage;
	//待填入的宝石队列
	private Vector effects;
	//播放中的动画
	private Vector animations;
	public static Sprite effectPlayer;
	//timeing设定次数
	private byte timerCount;
	//计时模式特殊宝石的间隔
	private byte timerSlice;
	//下次可落下特殊宝石的时间点
	private int countdown;
	private AchieveHintPanel animator;
	private boolean cascadeDone;
	private boolean awaitingInput;
	private boolean actionPending;
	//无可消除宝石而刷新时为true
	private static boolean dzFlag;
	private boolean clearingStarted;
	//关卡目标
	private byte levelType;
	//游戏颜色种类分类
	private byte colorMode;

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
					blockedCells[x][y] = 0;
					// 下落时的移动速度
					baseSpeed = 15;
					cooldown = 15;
					// This is integer division: 30 / 15 = 2.
					dropInterval = 30 / cooldown;
					if (y != boardCols - 1) {
						if (gemGrid[x][y] != 0) {// 不等于0时
							if (gemGrid[x][y + 1] == 0) {// 后一格为零时
								doMove = true;
								// 记录右移方向
								blockedCells[x][y + 1] = 8;
								// 右移宝石
								gemGrid[x][y + 1] = gemGrid[x][y];
								gemGrid[x][y] = 0;
								// The vacated cell gets no direction code.
								blockedCells[x][y] = 0;
								cellTimer[x][y + 1] = cellTimer[x][y];
								boardMask[x][y + 1] = boardMask[x][y];
								boardMask[x][y] = 0;
								cellTimer[x][y] = 0;
							}
						} else if (y == 0) {
							//最开始的宝石为0，生成宝石
							doMove = true;
							// 判断效果堆栈是否为空
							if (effects.size() > 0) {// 有效果！
								// 把效果堆栈的效果的颜色设置到宝石二维数组里面
								gemGrid[x][y] = ((Integer) effects.elementAt(0)).intValue();
								// 删除效果堆栈的效果
								effects.removeElementAt(0);
								// 记录移动方向
								blockedCells[x][y] = 8;

								// This runs once, when the last queued gem has been placed.
								// Freezes and attachments are placed only after the queue is used
								// up.
								if (effects.size() == 0) {
									System.out.println("=================>刷新处理道具冰冻及石头放置");
									System.out.println("刷新前石头数量：" + stoneCount);
									System.out.println("刷新前冰冻数量：" + iceCount);

									if (clearPairs != null){
										System.out.println("diamondUnderProp.length " + clearPairs.length);
									}
									/**
									 * 队列填完后，放置冰冻和附加物
									 */
									if (currentStatus == 2) {
										if(levelType == 10){
											iceCount = 1;
										}else if(levelType == 12){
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
									if (clearPairs != null) {
										for (byte m = 0; m < clearPairs.length; m++) {
											// Each entry is retried at random until it lands on a
											// cell with no attachment, no stone (8) and no freeze.
											// Only element [0] of the entry is stored.
											while (clearPairs[m] != null) {
												//随机行
												byte n = (byte) (GameUtils.nextRandom() % boardRows);
												//随机列
												byte o = (byte) (GameUtils.nextRandom() % boardCols);

												//判断位置是否已被占领，否的话则放置
												if (cellTimer[n][o] == 0 && gemGrid[n][o] != 8 && boardMask[n][o] == 0) {
													cellTimer[n][o] = clearPairs[m][0];
													animations.addElement(new Tile(this, cellImage,cellSprites, n, o));
													clearPairs[m] = null;
												}

											}

										}
										// Clearing the array makes the placement run once per
										// queue.
										clearPairs = null;
									}
								}
							} else {// 随机宝石
								dzFlag = false;

								switch (gameMode) {// 一般模式

									case 0:
										//判断是否需要生成特殊效果宝石
										if(!lineBonusPending && !crossBonusPending && !blastBonusPending){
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
											if(cellTimer[x][y] != 0){
												cellTimer[x][y] = 0;
												System.out.println("doDown 至空");
											}
										} else {
											//冰封宝石
											if(lineBonusPending){
												lineBonusPending = false;
												//colorMode小于16时只用6种颜色
												if(colorMode < 16){
													gemGrid[x][y] = GameUtils.nextRandom() % 6 + 1;
												}else{
													gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
												}
												//加冰封
												boardMask[x][y] = 1;

											//石头
											}else if(crossBonusPending){
												crossBonusPending = false;
												gemGrid[x][y] = 8;

											//冰封石头
											}else if(blastBonusPending){
												blastBonusPending = false;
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
										// The remaining time is 180 - elapsedTime. For example,
										// elapsed 130 leaves 50, which spawns a frozen gem.
										// Elapsed 90 leaves 90, which spawns a stone. Elapsed 30
										// leaves 150, which spawns a frozen stone. Elapsed 0
										// leaves 180, which spawns nothing special. Elapsed above
										// 180 gives a negative value and falls into the first
										// branch.
										if (180L - elapsedTime < 60L) {
											// Each special gem decrements timerCount, which lowers
											// the threshold. With timerCount 3 and timerSlice 10,
											// a special needs bonusCount2 below 30; after one
											// special, below 20.
											if (bonusCount2 < this.timerCount * this.timerSlice
													&& timerCount > 0) {
												// 设置冰封效果
												boardMask[x][y] = 1;
												gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
												timerCount--;
												cannotCreateSpecialColor = false;
											}

										} else if (180L - elapsedTime < 120L) {
											if (bonusCount2 < this.timerCount * this.timerSlice
													&& timerCount > 0) {
												// 设置石头效果
												gemGrid[x][y] = 8;
												timerCount--;
												cannotCreateSpecialColor = false;
											}
										} else if (180L - elapsedTime < 180L) {
											if (bonusCount2 < this.timerCount * this.timerSlice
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
										if(cellTimer[x][y] != 0){
											cellTimer[x][y] = 0;
											System.out.println("doDown 至空");
										}
										break;
									case 2:
										boolean cannotCreateSpecial = true;
										// A special is tried only while elapsedTime < 180 -
										// countdown, and never at elapsedTime 1. With countdown 20
										// the limit is 160. countdown grows by 5 per attempt even
										// when the coin flip or the quota gives nothing, so
										// attempts stop as the limit falls below the elapsed time.
										if (elapsedTime != 1 && 180L - elapsedTime > countdown) {
											int setspMod = (GameUtils.nextRandom() % 2);
											// A one in two chance, then a one in three pick of the
											// kind. When that kind's quota is 0, the cell gets an
											// ordinary gem.
											if (setspMod == 0) {
												// 随机确定设置冰封宝石，石头，冰封石头的哪一个
												int typeSp = GameUtils.nextRandom() % 3;
												switch (typeSp) {
													case 0:
														// 当设置冰封宝石的时候
														// 判断是否还有剩余
														if (gemQuota > 0) {
															gemGrid[x][y] = GameUtils
																	.nextRandom() % 7 + 1;
															boardMask[x][y] = 1;

															// 当冰封设置了之后冰封的个数减一
															gemQuota--;
															cannotCreateSpecial = false;
														}
														break;
													case 1:
														if (goalMid > 0) {
															gemGrid[x][y] = 8;
															goalMid--;
															cannotCreateSpecial = false;
														}
														break;
													case 2:
														// 当设置冰封石头的时候
														// 判断是否还有剩余
														if (gemStoneQuota > 0) {
															gemGrid[x][y] = 8;
															boardMask[x][y] = 1;
															gemStoneQuota--;
															cannotCreateSpecial = false;
														}
														break;
												}

											}
											// 下一次可落下特殊宝石的时间点
											countdown = countdown + 5;
										}

										if (cannotCreateSpecial) {
											gemGrid[x][y] = GameUtils.nextRandom() % 7 + 1;
										}
										
										//新宝石生成以后，清除该格原有的附加物
										if(cellTimer[x][y] != 0){
											cellTimer[x][y] = 0;
											System.out.println("doDown 至空");
										}
										break;
								}

							}
							// 记录动画为下落
							blockedCells[x][y] = 8;
						}

					} else {
						// The last column is handled first in each row. It pulls the gem at y-1
						// into an empty end cell before that neighbour is examined.
						if (gemGrid[x][y] == 0) {
							doMove = true;
							// 记录右移方向
							blockedCells[x][y] = 8;

							// 右移宝石
							gemGrid[x][y] = gemGrid[x][y - 1];
							gemGrid[x][y - 1] = 0;
							cellTimer[x][y] = cellTimer[x][y - 1];
							boardMask[x][y] = boardMask[x][y - 1];
							boardMask[x][y - 1] = 0;
							cellTimer[x][y - 1] = 0;
						}
					}
				}
			}

			// 当所有掉落完毕以后，检查这个宝石的二维数组里是否还有可以消除的元素。当没有可以消除的元素的时候，
			// 刷新数组
			if (!this.hasMatchingGems()) {
				System.out.println("===>没有可消除的宝石需要刷新屏幕<===");
				// This marks a board rebuilt for lack of moves. It is cleared again when a random
				// gem spawns.
				dzFlag = true;
				System.currentTimeMillis();
				// 绘制刷新完成的图片
				this.animator.setPhase(2);
				((Canvas)MainCanvas.instance).repaint();
				this.refreshBoard();

				if (currentStatus != 2) {
					// This only counts outside status 2. Achievements fire when the count equals a
					// goal exactly, so each fires once as the count passes it.
					GameBoard.statCounters[2]++;
					//执行成就
					if(GameBoard.statCounters[2] == AchieveScreen.achieveGoals[4]){
						System.out.println("成就 doDown下  1");
						this.showUnlockedRanks();
					}else if(GameBoard.statCounters[2] == AchieveScreen.achieveGoals[5]){
						System.out.println("成就 doDown下  2");
						this.showUnlockedRanks();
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
			if (animating2) {
				System.out.println("下落过程不允许交换");
				System.out.println(".............................................................");
				return;
			}
			/**
			 * 拿到相邻2格以后，设置移动动画方向以及互换两者的相应元素值。
			 */
			// 交换时的移动速度
			baseSpeed = 7;
			cooldown = 7;
			// This is integer division: 30 / 7 = 4.
			dropInterval = 30 / cooldown;

			// Direction codes mark the cell a gem arrives in and say where it comes from: 8 from
			// column y-1, 2 from column y+1, 4 from row x-1, 6 from row x+1. dropAndRefill uses 8
			// the same way for falling and newly spawned gems.
			if (anchorRow - cursorCol2 == 1) { //横向移动效果
				if (cursorCol - anchorCol == 0) {
					blockedCells[cursorCol2][cursorCol] = 6;
					blockedCells[anchorRow][anchorCol] = 4;
				}
			} else if (cursorCol2 - anchorRow == 0) {
				if (anchorCol - cursorCol == 1) {
					blockedCells[cursorCol2][cursorCol] = 2;
					blockedCells[anchorRow][anchorCol] = 8;
				} else if (cursorCol - anchorCol == 1) {
					blockedCells[cursorCol2][cursorCol] = 8;
					blockedCells[anchorRow][anchorCol] = 2;
				}
			} else if (cursorCol2 - anchorRow == 1) { //向下效果
				if (cursorCol - anchorCol == 0) {
					blockedCells[cursorCol2][cursorCol] = 4;
					blockedCells[anchorRow][anchorCol] = 6;
				}
			}
			// Adjacency is not checked here. The values are swapped even when no direction branch
			// above matched, and those cells then keep their old direction codes.
			int temp = gemGrid[anchorRow][anchorCol];
			gemGrid[anchorRow][anchorCol] = gemGrid[cursorCol2][cursorCol];
			gemGrid[cursorCol2][cursorCol] = temp;

			// Attachments in cellTimer travel with the gem. boardMask is not swapped, so a frozen
			// mark stays on its cell.
			int temp2 = cellTimer[anchorRow][anchorCol];
			cellTimer[anchorRow][anchorCol] = cellTimer[cursorCol2][cursorCol];
			cellTimer[cursorCol2][cursorCol] = temp2;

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
	private boolean hasMatchingGems() {
		try {
			int x, y;
			// Pairs are checked both adjacent and with one gap, in both directions. The first hint
			// found wins and is left in cursorRow and cursorCol3.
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
	 * @param plusX
	 *            0为相邻两颗相同，1为中间隔一颗
	 * @param plusY
	 *            0为横向，1为纵向
	 */
	private boolean findSwapForMatch(int x, int y, int plusX, int plusY) {
		// Example: a pair at (x,0) and (x,1), with the same colour at (x-1,2), gives cursorRow x-1
		// and cursorCol3 2. That gem moving down makes three in a row. The moving gem and the cell
		// it enters must both be unfrozen and not stones, so a pair of stones never yields a hint.
		// A break inside an if leaves the inner switch, so the first matching check in the listed
		// order wins.
		boolean find = false;
		try {
			switch (plusX) {
				/**
				 * 相邻两颗相同
				 */
				case 0:

					/**
					 * 拿到方向
					 */
					switch (plusY) {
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
								this.cursorCol3 = y - 1;
								this.cursorRow = x - 1;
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
								this.cursorCol3 = y + 2;
								this.cursorRow = x - 1;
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
								this.cursorCol3 = y - 1;
								this.cursorRow = x + 1;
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
								this.cursorCol3 = y + 2;
								this.cursorRow = x + 1;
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
								this.cursorCol3 = y - 2;
								this.cursorRow = x;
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
								this.cursorCol3 = y + 3;
								this.cursorRow = x;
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
								this.cursorCol3 = y - 1;
								this.cursorRow = x - 1;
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
								this.cursorCol3 = y - 1;
								this.cursorRow = x + 2;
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
								this.cursorCol3 = y + 1;
								this.cursorRow = x - 1;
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
								this.cursorCol3 = y + 1;
								this.cursorRow = x + 2;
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
								this.cursorCol3 = y;
								this.cursorRow = x - 2;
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
								this.cursorCol3 = y;
								this.cursorRow = x + 3;
								find = true;
								break;
							}
							break;
					}
					break;
				case 1:
					switch (plusY) {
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
								this.cursorCol3 = y + 1;
								this.cursorRow = x - 1;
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
								this.cursorCol3 = y + 1;
								this.cursorRow = x + 1;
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
								this.cursorCol3 = y - 1;
								this.cursorRow = x + 1;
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
								this.cursorCol3 = y + 1;
								this.cursorRow = x + 1;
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
									this.blockImage, this.clearEffectData, x, y));
							this.cellMarks[x][y] = 1;
						}

						if (this.cellMarks[x][y - 1] != 1) {
							this.animations.addElement(new Tile(this,
									this.blockImage, this.clearEffectData, x, y - 1));
							this.cellMarks[x][y - 1] = 1;
						}

						if (this.cellMarks[x][y + 1] != 1) {
							this.animations.addElement(new Tile(this,
									this.blockImage, this.clearEffectData, x, y + 1));
							this.cellMarks[x][y + 1] = 1;
						}

						// This keeps the centre of the last match found; effectRow takes the
						// column index.
						this.effectRow = y;
						this.effectCol = x;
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
									this.blockImage, this.clearEffectData, x, y));
							this.cellMarks[x][y] = 1;
						}

						if (this.cellMarks[x - 1][y] != 1) {
							this.animations.addElement(new Tile(this,
									this.blockImage, this.clearEffectData, x - 1, y));
							this.cellMarks[x - 1][y] = 1;
						}

						if (this.cellMarks[x + 1][y] != 1) {
							this.animations.addElement(new Tile(this,
									this.blockImage, this.clearEffectData, x + 1, y));
							this.cellMarks[x + 1][y] = 1;
						}

						this.effectRow = y;
						this.effectCol = x;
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
			if (currentStatus == 2 ) {
				if (this.levelType == 0 && match) {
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
		if (this.awaitingInput && (!match)) {
			this.awaitingInput = false;
			this.cascadeDone = true;
		}
		return match;
	}

}
