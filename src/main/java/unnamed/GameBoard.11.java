package unnamed;
import javax.microedition.lcdui.Image;

/**
 * Board screen that turns tap coordinates into key codes; -1 means nothing was hit, and 4 comes
 * back for a repeated tap on a selected item, a tap on a locked cell, and so on.
 */
public final class GameBoard extends BaseScreen {
	public static long startTime;
	public static long frameTime2;
	private String message = null;
	private BaseScreen overlay = null;
	private Image background = null;
	private int clipHeight;
	private int cursorCol;
	private int cursorCol2;
	private int anchorCol;
	private int anchorRow;
	public static byte currentStatus;
	public static int currentLevel;
	private final int[][] anchors;
	private boolean animating;
	private boolean doubleActive;
	private boolean challengeMode;
	private int[][] blockedCells;
	private int[][] cellMarks;
	private boolean boardFilled;
	private int boardCols = 8;
	private int boardRows = 7;
	private Animation controller;
	private AchieveHintPanel animator;
	private boolean animating3;
	public static boolean cellLocked;
	public static boolean boardLocked;
	private boolean bonusFlag;
	private byte levelType;
	private byte clickState;
	private byte step;
	private byte menuState;
	private int[] levelScores;
	private byte menuSelection;
	private byte menuCount;
	private byte menuItemHeight;
	private int[] gameMenuPos;
	private byte gameMenuSelected;
	private byte gameMenuItemHeight;
	private int[] gridOrigin;
	private byte gridCellW;
	private byte gridCellH;
	private byte colorMode;
	private int[] leftMenuPos;
	private byte actionSelection;
	private byte leftItemHeight;
	private int[] bankOrigin;
	private byte bankIndex;
	private byte bankHeight;
	private byte[] buffer;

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
		boolean stepClear = false;
		// Status 1 and 2 go on to the board hit tests after the switch; the others skip them.
		boardInput: {
			switch (currentStatus) {
				case 1:
					break;
				case 2:
					// Taps are ignored while the world animation runs; key is still -1 here.
					if (MainCanvas.world.running) {
						return key;
					}
					if (getTouchArea(x, y) == 2) {
						key = 4;
					}

					switch (levelType) {
						case 0:
							switch (this.clickState) {
								case 1:
								case 2:
									// When stepClear is true, taps on board cells are ignored. In
									// click states 1 and 2 only steps 11 and 12 allow them. Step 8
									// allows them too and, with bonusFlag set, reports 4.
									stepClear = this.step != 11 && this.step != 12;
									if (this.step == 8) {
										stepClear = false;
										if (this.bonusFlag) {
											key = 4;
										}
									}
									if (getTouchArea(x, y) == 2) {
										key = 4;
									}
									break;
								default:
									break;
							}
							break;
						case 3:
							stepClear = this.step != 2 && this.step != 3;
							break;
						case 4:
							stepClear = this.step != 2 && this.step != 1;
							break;
						case 5:
							stepClear = this.step != 2 && this.step != 1;
							break;
						case 6:
							stepClear = this.step != 2 && this.step != 3;
							break;
						case 7:
							stepClear = this.step != 2 && this.step != 1;
							break;
						case 10:
							stepClear = this.step != 3 && this.step != 4;
							break;
						case 11:
							stepClear = this.step != 3 && this.step != 2;
							break;
						case 12:
							stepClear = this.step != 3 && this.step != 2 && this.step != 6 && this.step != 7;
							break;
					}
					break;

				case 3:
					switch (this.menuState) {
						case 0:
							// Item i spans the open range from levelScores[1] +
							// i*(menuItemHeight+15) to menuItemHeight beyond it. With height 20,
							// item 2 covers +70 to +90. The first tap stores the choice in
							// buffer[0]; tapping it again returns 4.
							for (byte i = 0; i < this.menuCount; i = (byte) (i + 1)) {
								if ((y > this.levelScores[1] + i * (this.menuItemHeight + 15)) && (y < this.levelScores[1] + i * (this.menuItemHeight + 15) + this.menuItemHeight)) {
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
									} else if ((x > this.bankOrigin[2]) && (x < this.bankOrigin[2] + 80)) {
										this.bankIndex = (byte) (i + 3);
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
			// animating3 off. A miss returns 4 instead of -1, and the board cells and the fallback
			// below are skipped.
			if (challengeMode || doubleActive) {
				if ((!animating3) && (clipHeight >= 250)) {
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
				if ((this.levelType == 0) && (this.step == 8)) {
					this.animating = false;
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
					if ((x > 90 + j * 30) && (x < 90 + (j + 1) * 30) && (y > 0 + i * 30) && (y < 0 + (i + 1) * 30) && (!stepClear)) {
						this.cursorCol2 = j;
						this.cursorCol = i;
						this.anchorRow = this.cursorCol2;
						this.anchorCol = this.cursorCol;
						if ((!boardLocked) && (!this.cellLocked)) {
							this.animating = true;
							this.controller.setAnimationIndex(0);
						} else {
							key = 4;
						}
					}
				}
			}
		}
		// Status 1 never falls back to the shared button lookup.
		if ((key == -1) && (currentStatus != 1)) {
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
		if ((currentStatus == 1) ||
				(currentStatus == 2)) {
			if (this.animating) {
				if ((x>(90 + (this.cursorCol2 - 1) * 30)) && (x < (90 + this.cursorCol2 * 30)) && (y > (0 + this.cursorCol * 30)) && (y < (0 + (this.cursorCol + 1) * 30)))
					choice = 2;
				else if ((x < (90 + (this.cursorCol2 + 2) * 30)) && (x > (90 + (this.cursorCol2 + 1) * 30)) && (y > (0 + this.cursorCol * 30)) && (y < (0 + (this.cursorCol + 1) * 30)))
					choice = 3;
				else if ((x > (90 + this.cursorCol2 * 30)) && (x < (90 + (this.cursorCol2 + 1) * 30)) && (y < (0 + this.cursorCol * 30)) && (y > (0 + (this.cursorCol - 1) * 30)))
					choice = 0;
				else if ((x > (90 + this.cursorCol2 * 30)) && (x < (90 + (this.cursorCol2 + 1) * 30)) && (y < (0 + (this.cursorCol + 2) * 30)) && (y > (0 + (this.cursorCol + 1) * 30))) {
					choice = 1;
				}
			}
		}

		return choice;
	}

	public final int getState() {
		if (currentStatus == 2) {
			this.animating = false;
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
			for (byte runCol = 0; runCol < this.boardRows; runCol = (byte) (runCol + 1)) {
				if (this.blockedCells[runCol][col] == 8) {
					return false;
				}
			}

		}

		for (byte col = 0; col < this.boardCols; col = (byte) (col + 1)) {
			for (byte runCol = 0; runCol < this.boardRows; runCol = (byte) (runCol + 1)) {
				if (this.cellMarks[runCol][col] == 1) {
					this.cellMarks[runCol][col] = 0;
				}
			}

		}

		this.boardFilled = false;
		return true;
	}
}
