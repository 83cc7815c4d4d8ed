package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard extends BaseScreen{
	private String message = null;

	private boolean ready;

	private Image frozenIcon = null;

	private Image clearScoreImage = null;

	private Image moreScoreImage = null;

	private Image iceImage = null;

	public static long startTime;
	public static long frameTime2;

	private byte bonusMultiplier;

	private byte scrollPos;

	private int cooldown;

	private int slideOffset;

	private int jumpHeight;

	private int cursorCol;
	private int cursorCol2;

	public static byte currentStatus;

	private int cursorRow;

	private int cursorCol3;

	private int roundScore;

	private int effectRow;

	private int effectCol;

	private byte bonusValue;

	private int boardCols = 8;

	private int boardRows = 7;

	private final int anchors[][];

	private byte clearDigitWidth;

	private byte clearDigitHeight;

	private byte moreDigitWidth;

	private byte moreDigitHeight;

	private byte bonusLevel;

	private boolean animating;

	private boolean bigWinMode;

	private boolean frozen;

	private boolean canMove;

	private boolean comboReady;

	private boolean comboDirty;

	/**
	 * 格子图案
	 */
	private int gemGrid[][];

	/**
	 * 特殊格子标记
	 */
	private int blockedCells[][];
	/**
	 * 格子标记
	 */
	private int cellMarks[][];
	/**
	 * 格子上的道具类型
	 */
	private int cellTimer[][];
	/**
	 * 冰锥层数(0, 1)
	 */
	private int boardMask[][];

	public static int currentLevel;

	private Vector effects;

	private Vector animations;

	private Sprite coinSprite;

	private Sprite boardView;

	private Sprite bombPropAni;

	private Sprite frozenPropAni;

	private Sprite controller;

	private Sprite firePropAni;

	private Sprite crystalSprite;

	private Sprite infoView;

	private Sprite flowerSprite;

	private byte animFrame;

	private int animFrame1;

	private final byte[][] levelData;

	private boolean actionPending;

	private final byte mapFlags[];

	private boolean boardFilled;

	/**
	 * The first grid index iy picks the screen column (x = 90 + iy*30) and ix picks the row (y =
	 * ix*30), so the clip is 30*boardRows wide and 30*boardCols tall.
	 */
	private void drawBoard(Graphics g)
	{
		g.setClip(90, 0, 30 * boardRows, 30 * boardCols);

		//遍历棋盘
		for (int iy = 0; iy < boardRows; iy++)
		{
			for (int ix = 0; ix < boardCols; ix++)
			{
				// Values 2, 4, 6 and 8 draw the cell one cell away and move it by
				// slideOffset*cooldown toward its own square; other values draw in place.
				switch (blockedCells[iy][ix])
				{
				// Drawn one cell lower, at y = (ix+1)*30, and pulled upward by
				// slideOffset*cooldown.
				case 2 /* '\002' */ :
					drawPreviewImage(g, gemGrid[iy][ix], iy * 30, (ix + 1) * 30 - slideOffset * cooldown);
					if (cellTimer[iy][ix] != 0) {
						switch (cellTimer[iy][ix]) {
							case 1:
								bombPropAni.paintShifted(g, iy * 30 + 15, (ix + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 2:
								coinSprite.paintShifted(g, iy * 30 + 7, (ix + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 3:
								frozenPropAni.paintShifted(g, iy * 30 + 7 + 3, (ix + 1) * 30 + 7 + slideOffset * 30 / 4);
							break;
							case 4:
								boardView.paintShifted(g, iy * 30 + 7, (ix + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 5:
								flowerSprite.setAnimationIndex(gemGrid[iy][ix] - 1);
								flowerSprite.setFrame(animFrame);
								flowerSprite.paintShifted(g, iy * 30 + 15, (ix + 1) * 30 + slideOffset * 30 / 4);
							break;
							case 6:
								firePropAni.paintShifted(g, iy * 30 + 15 + 6, (ix + 1) * 30 + slideOffset * 30 / 4 + 6);
							break;
							case 7:
								crystalSprite.paintShifted(g, iy * 30 + 15, (ix + 1) * 30 + slideOffset * 30 / 4 + 7);
							break;
						}
					}
				break;
				// Drawn one cell to the left, at x = (iy-1)*30, and pushed right by
				// slideOffset*cooldown.
				case 4 /* '\004' */ :
					drawPreviewImage(g, gemGrid[iy][ix], (iy - 1) * 30 + slideOffset * cooldown, ix * 30);
					if (cellTimer[iy][ix] != 0) {
						switch (cellTimer[iy][ix]) {
							case 1:
								bombPropAni.paintCells(g, iy * 30 + 15 - slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 2:
								coinSprite.paintShifted(g, iy * 30 + 7 - slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 3:
								frozenPropAni.paintShifted(g, iy * 30 + 7 + 3 - slideOffset * 30 / 4, (ix + 1) * 30 + 7);
							break;
							case 4:
								boardView.paintShifted(g, iy * 30 + 7 - slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 5:
								flowerSprite.setAnimationIndex(gemGrid[iy][ix] - 1);
								flowerSprite.setFrame(animFrame);
								flowerSprite.paintShifted(g, iy * 30 + 15 - slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 6:
								firePropAni.paintShifted(g, iy * 30 + 15 - slideOffset * 30 / 4 + 6, (ix + 1) * 30 + 6);
							break;
							case 7:
								crystalSprite.paintShifted(g, iy * 30 + 15 - slideOffset * 30 / 4, (ix + 1) * 30 + 7);
							break;
						}
					}
				break;
				// Drawn one cell to the right, at x = (iy+1)*30, and pulled left by
				// slideOffset*cooldown.
				case 6 /* '\006' */ :
					drawPreviewImage(g, gemGrid[iy][ix], (iy + 1) * 30 - slideOffset * cooldown, ix * 30);
					if (cellTimer[iy][ix] != 0) {
						switch (cellTimer[iy][ix]) {
							case 1:
								bombPropAni.paintShifted(g, iy * 30 + 15 + slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 2:
								coinSprite.paintShifted(g, iy * 30 + 7 + slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 3:
								frozenPropAni.paintShifted(g, iy * 30 + 7 + 3 + slideOffset * 30 / 4, (ix + 1) * 30 + 7);
							break;
							case 4:
								boardView.paintShifted(g, iy * 30 + 7 + slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 5:
								flowerSprite.setAnimationIndex(gemGrid[iy][ix] - 1);
								flowerSprite.setFrame(animFrame);
								flowerSprite.paintShifted(g, iy * 30 + 15 + slideOffset * 30 / 4, (ix + 1) * 30);
							break;
							case 6:
								firePropAni.paintShifted(g, iy * 30 + 15 + slideOffset * 30 / 4 + 6, (ix + 1) * 30 + 6);
							break;
							case 7:
								crystalSprite.paintShifted(g, iy * 30 + 15 + slideOffset * 30 / 4, (ix + 1) * 30 + 7);
							break;
						}
					}
				break;
				// Drawn one cell higher, at y = (ix-1)*30, plus the per-column mapFlags[iy] shift.
				// The ice is drawn here so it moves with the cell, which is why the last loop
				// skips value 8.
				case 8 /* '\b' */ :
					drawPreviewImage(g, gemGrid[iy][ix], iy * 30, (ix - 1) * 30 + slideOffset * cooldown + mapFlags[iy]);
					if (boardMask[iy][ix] == 1)
						drawImageSafely(g, iceImage, 90 + iy * 30 + 1, 0 + (ix - 1) * 30 + 1 + slideOffset * cooldown + mapFlags[iy]);
					if (cellTimer[iy][ix] != 0) {
						switch (cellTimer[iy][ix]) {
							case 1:
								bombPropAni.paintShifted(g, iy * 30 + 15, ix * 30 + slideOffset * cooldown);
							break;
							case 2:
								coinSprite.paintShifted(g, iy * 30 + 7, ix * 30 + slideOffset * cooldown);
							break;
							case 3:
								frozenPropAni.paintShifted(g, iy * 30 + 7 + 3, ix * 30 + 7 + slideOffset * cooldown);
							break;
							case 4:
								boardView.paintShifted(g, iy * 30 + 7, ix * 30 + slideOffset * cooldown);
							break;
							case 5:
								flowerSprite.setAnimationIndex(gemGrid[iy][ix] - 1);
								flowerSprite.setFrame(animFrame);
								flowerSprite.paintShifted(g, iy * 30 + 15, ix * 30 + slideOffset * cooldown);
							break;
							case 6:
								firePropAni.paintShifted(g, iy * 30 + 15 + 6, ix * 30 + 6 + slideOffset * cooldown);
							break;
							case 7:
								crystalSprite.paintShifted(g, iy * 30 + 15, ix * 30 + slideOffset * cooldown + 7);
							break;
						}
					}
				break;
				default:

					if(comboReady){
						// The previous cell left the clip at a single cell, so it is widened back
						// to the whole board before the score is drawn.
						g.setClip(90, 0, 30 * boardRows, 30 * boardCols);
						GameUtils.drawDigitFrame(g, clearScoreImage, (byte)10, 90 + effectCol * 30 - clearDigitWidth, 0 + effectRow * 30 - jumpHeight * 5, clearDigitWidth, clearDigitHeight);
						GameUtils.drawNumberLeft(g, clearScoreImage, roundScore, 90 + effectCol * 30, 0 + effectRow * 30 - jumpHeight * 5, clearDigitWidth, clearDigitHeight, true);
					}

					// From here on, drawing is clipped to this one 30x30 cell.
					g.setClip(90 + iy * 30, 0 + ix * 30, 30,30);
					// A cell marked 1 is not drawn until boardFilled is set.
					if (cellMarks[iy][ix] == 1 && !boardFilled) break;
					// 光标所在格子抖动显示
					if (iy == cursorCol2 && ix == cursorCol && boardMask[iy][ix] == 0) {
						// levelData rows hold x and y jitter offsets for the cursor cell. While
						// animating is true the offsets are 0, so the cell stays still.
						animFrame1 = nextAnimFrame(1, 0, levelData.length-1 , 1, true);
						drawPreviewImage(g, gemGrid[iy][ix], iy * 30 + (animating ? (byte)0 : levelData[animFrame1][0]), ix * 30 + (animating ? (byte)0 : levelData[animFrame1][1]));
						if (cellTimer[iy][ix] != 0) {
							switch (cellTimer[iy][ix]) {
								case 1:
									bombPropAni.paintShifted(g, iy * 30 + 15 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 1 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
								case 2:
									coinSprite.paintShifted(g, iy * 30 + 7 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 1 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
								case 3:
									frozenPropAni.paintShifted(g, iy * 30 + 7 + 3 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 7 + 1 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
								case 4:
									boardView.paintShifted(g, iy * 30 + 7 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 1 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
								case 5:
									flowerSprite.setAnimationIndex(gemGrid[iy][ix] - 1);
									flowerSprite.setFrame(animFrame);
									flowerSprite.paintShifted(g, iy * 30 + 15 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 1 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
								case 6:
									firePropAni.paintShifted(g, iy * 30 + 15 + 6 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 1 + 6 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
								case 7:
									crystalSprite.paintShifted(g, iy * 30 + 15 + (animating ? (byte)0 : levelData[animFrame1][0]), (ix + 1) * 30 + 1 + 7 + (animating ? (byte)0 : levelData[animFrame1][1]));
								break;
							}
						}
						break;
					}

					drawPreviewImage(g, gemGrid[iy][ix], iy * 30, ix * 30);
					if (cellTimer[iy][ix] != 0)
						switch (cellTimer[iy][ix]) {
							case 1:
								bombPropAni.paintShifted(g, iy * 30 + 15, (ix + 1) * 30 + 1);
							break;
							case 2:
								coinSprite.paintShifted(g, iy * 30 + 7, (ix + 1) * 30 + 1);
							break;
							case 3:
								frozenPropAni.paintShifted(g, iy * 30 + 7 + 3, (ix + 1) * 30 + 7 + 1);
							break;
							case 4:
								boardView.paintShifted(g, iy * 30 + 7, (ix + 1) * 30 + 1);
							break;
							case 5:
								flowerSprite.setAnimationIndex(gemGrid[iy][ix] - 1);
								flowerSprite.setFrame(animFrame);
								flowerSprite.paintShifted(g, iy * 30 + 15, (ix + 1) * 30 + 1);
							break;
							case 6:
								firePropAni.paintShifted(g, iy * 30 + 15 + 6, (ix + 1) * 30 + 1 + 6);
							break;
							case 7:
								crystalSprite.paintShifted(g, iy * 30 + 15, (ix + 1) * 30 + 1 + 7);
							break;
						}
				break;
				}

			}

		}

		// Worked number: with partCount 17 the limit is (17+1)/6 = 3, so animFrame runs 1, 2, 3
		// and then goes back to 1.
		animFrame++;
		if (animFrame > (flowerSprite.partCount + 1) / 6)
			animFrame = 1;
		// Ice is drawn after the whole grid so it sits on top of the gems and props.
		for (byte i = 0; i < boardRows; i++) {
			for (byte j = 0; j < boardCols; j++)
				if (blockedCells[i][j]!=8)
					if (boardMask[i][j] == 1)
						drawImageSafely(g, iceImage, 90 + i * 30 + 1, 0 + j * 30 + 1);

		}

	}

	private void drawCursor(Graphics g)
	{
		// While input is locked, the controller frame is drawn at the displayed cursor position.
		if (!canMove)
			controller.paintCells(g, 90 + cursorCol2 * 30, 0 + cursorCol * 30);
		// The displayed cursor (cursorCol2, cursorCol) moves one cell per frame toward the target
		// (cursorRow, cursorCol3), and the target frame is drawn at the target.
		if (canMove)
		{
			//光标移动效果
			if (cursorCol2 > cursorRow)
				cursorCol2--;
			else if (cursorCol2 < cursorRow)
				cursorCol2++;
			if (cursorCol > cursorCol3)
				cursorCol--;
			else if (cursorCol < cursorCol3)
				cursorCol++;
			infoView.paintCells(g, 90 + cursorRow * 30, 0 + cursorCol3 * 30);
		}
		if (frozen) {
			// The clip is reset to the full screen because drawBoard leaves it set to a single
			// cell.
			g.setClip(0, 0, screenWidth, screenHeight);
			if (frozenIcon != null)
				drawImageSafely(g, frozenIcon, anchors[12][0], anchors[12][1]);
		}
		// actionPending is set only when no effects remain and the displayed cursor has reached
		// its target.
		if (effects.size() == 0){
			if(cursorCol2 == cursorRow && cursorCol == cursorCol3){
				actionPending = true;
			}
		}

	}

	//绘制提示加分信息
	private void drawScorePopup(Graphics g)
	{

		if (bonusMultiplier > 0 || bigWinMode){
			if(comboDirty){
				// The popup scrolls right 30 px per frame, starting at x = 1*30-90 = -60.
				// scrollPos is a byte, so screenWidth must be below 127*30-90 = 3720 or the value
				// wraps before the popup ends.
				scrollPos++;
				int x = scrollPos * 30 - 90;
				// bonusLevel must not be 0 here, or the division throws ArithmeticException. s
				// only decides whether the popup is drawn.
				int s = roundScore / bonusLevel;
				if (s > 0){
					// The text is "0" followed by bonusValue, so bonusValue 5 shows as "05".
					GameUtils.drawDigitsRight(g, moreScoreImage, new StringBuffer(String.valueOf(0)).append(bonusValue).toString(), x, screenHeight / 2 - moreDigitHeight, moreDigitWidth, moreDigitHeight, true);
				} else {
					System.out.println("=>注意看得分是否是负数 ，可能是BUG<=");
				}
				// When the popup leaves the right edge it resets and stops until comboDirty is set
				// again.
				if (x >= screenWidth){
					scrollPos = 0;
					comboDirty = false;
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
}
