/*
 * Shows one or more completed-achievement popups as a sprite animation with text, and also a popup
 * for free hint text. start receives achievement indices, and each paint call then steps through
 * the popups. While the current animation still has frames, paint advances it and pauses the game.
 * Animation 0 then settles into a short bob with the name, goal and complete icon. A key press in
 * handleInput switches to animation 1, and once that ends the next index begins. show and
 * drawAnimating run the same intro and bob for free text, which closes only on the accepted keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 达成目标提示界面动画
 * 
 */
public final class AchieveHintPanel extends BaseScreen {
	/**
	 * 提示动画
	 */
	public Sprite animation;
	/**
	 * 完成图标
	 */
	private Image completeImage;

	/**
	 * Indices into AchieveScreen.achieveNames and achieveHints; achieveIndex is the position of
	 * the one being shown.
	 */
	private int[] achieveIndices;

	private int centerX, centerY;

	private PngTextRenderer renderer;

	/**
	 * Per-frame vertical bob for the settled hint. bobIndex stops at the last entry, so the bob plays
	 * once.
	 */
	private final int[] yoffset = new int[] { 0, 0, 0, 2, -2, 0 };

	private int bobIndex = 0;

	private int achieveIndex = 0;

	public static Image hintImage = null;

	public static SpriteData hintSpriteData = null;

	private final String[] des = new String[] { "屏幕中无可消除宝石", "系统正在重排宝石..." };

	private final String[] des2 = new String[] { "加载宝石数据中", "..." };

	/**
	 * Counts drawAnimating frames after the intro ends; handleInput accepts a close only once this
	 * exceeds 8.
	 */
	private int settledFrames;

	public boolean active;

	private String hintText = null;

	public AchieveHintPanel() {
		loadResources();
		this.running = false;
		animation = new Sprite("/achieveHint.png", "/achieveHint.crd");
		animation.setAnimationIndex(0);
		animation.loopsLeft = 0;

		completeImage = GameUtils.loadImage("achieveComplete");
		renderer = new PngTextRenderer();
	}

	public static void loadResources() {
		if (hintImage == null) {
			hintImage = GameUtils.loadImage("achieveHint");
			hintSpriteData = Sprite
					.loadSpriteData("/achieveHint.crd");
		}

	}

	public final void setPhase(int flag) {
		String[] texts;
		if (flag == 1) {
			texts = des2;
		} else {
			texts = des;
		}

	}

	public final void drawHint(Graphics g, int dx, int dy) {
		if (animation.animIndex != 0) {
			animation.setAnimationIndex(0);
		}
		animation.paint(g, screenWidth / 2 + dx,
				screenHeight / 2 + dy);
	}

	/**
	 * An empty array only clears running. Otherwise GameBoard.startTime is stamped here and read
	 * back in paint when the last popup finishes.
	 */
	public final void start(int[] achieveIndices, int flag, int dy) {
		if (achieveIndices.length > 0) {
			this.running = true;
			GameBoard.startTime = System.currentTimeMillis();
			centerX = 195;
			centerY = dy;
			this.achieveIndices = achieveIndices;
			bobIndex = 0;
			achieveIndex = 0;
			animation.setAnimationIndex(0);
			animation.loopsLeft = 0;
		} else {
			this.running = false;
		}
	}

	public final void handleInput(int keysHeld, int keysPressed, int keysReleased) {
		if (keysPressed != 0) {
			// Any key while running switches to the closing animation at once, cutting the current
			// popup short.
			if (this.running) {
				animation.setAnimationIndex(1);
			}
			// 按下软键或确认等按键时关闭提示
			if ((!ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 5))
					|| (ConfigLoader.debugMode && GameUtils.testBit(keysPressed, 6))
					|| GameUtils.testBit(keysPressed, 4)
					|| GameUtils.testBit(keysPressed, 12)
			) {
				// The bits match keyToIndex: 4 is fire and 12 is 'g'. Bit 5 or 6 is the soft key
				// that carries the confirm label in drawSoftKeyLabels for the current debugMode.
				// Closing a shown text also needs more than 8 settled frames since show.
				if (this.active && settledFrames > 8) {
					animation.setAnimationIndex(1);
					this.active = false;
				}
			}
		}
	}

	public final void show(String des) {
		this.active = true;
		this.hintText = des;
		centerX = 195;
		centerY = screenHeight >> 1;
		settledFrames = 0;
		bobIndex = 0;
		achieveIndex = 0;
		animation.setAnimationIndex(0);
		animation.loopsLeft = 0;
	}

	/**
	 * Serves the show path and draws the wrapped text centred instead of an achievement. After the
	 * closing animation has played out, nothing is drawn here.
	 */
	public final void drawAnimating(Graphics g) {
		if (this.animation.frameIndex < this.animation.animations[this.animation.animIndex].count) {
			this.animation.advance();
			this.animation.paint(g, this.centerX,
					this.centerY);
			MainCanvas.pauseGame();
			return;
		}

		settledFrames++;
		if (this.animation.animIndex == 0) {
			this.animation.paint(g, this.centerX,
					this.centerY + yoffset[bobIndex]);
			g.setClip(0, 0, screenWidth, screenHeight);
			this.renderer.drawTextLines(g, GameUtils.wrapText(this.hintText,
					170), 0xffffff, 0, this.centerX,
					this.centerY - GameUtils.fontHeight
							/ 2 + yoffset[bobIndex], Graphics.TOP
							| Graphics.HCENTER);
			bobIndex++;

			// Clamping holds the last offset, 0, so the offsets run 0,0,0,2,-2 and then stay at 0.
			// From the sixth settled frame on, resumeGame is called on every frame.
			if (bobIndex > yoffset.length - 1) {
				bobIndex = yoffset.length - 1;
				MainCanvas.resumeGame();
			}
			return;
		}

	}

	public final void paint(Graphics g) {
		// 如果当前动画还没播放完
		if (this.animation.frameIndex < this.animation.animations[this.animation.animIndex].count) {
			this.animation.advance();
			this.animation.paint(g, this.centerX,
					this.centerY);
			MainCanvas.pauseGame();
			return;
		}

		if (this.animation.animIndex == 0) {
			this.animation.paint(g, this.centerX,
					this.centerY + yoffset[bobIndex]);
			g.setClip(0, 0, screenWidth, screenHeight);
			this.renderer.drawText(g, AchieveScreen.achieveNames[this.achieveIndices[achieveIndex]]
					+ "(完成)", 0xffffff, this.centerX, this.centerY
					- GameUtils.fontHeight + yoffset[bobIndex],
					Graphics.HCENTER | Graphics.VCENTER);
			// Anchor 0 places the goal text's left edge 78 px left of centerX, while the title
			// above it is centred.
			this.renderer.drawTextLines(g, GameUtils.wrapText("目标:" + AchieveScreen.achieveHints[achieveIndices[achieveIndex]],
					170), 0xffffff, 0, this.centerX - 70
					- 8, this.centerY - GameUtils.fontHeight
					/ 2 + yoffset[bobIndex], 0);
			bobIndex++;

			if (bobIndex > yoffset.length - 1) {
				bobIndex = yoffset.length - 1;
				MainCanvas.resumeGame();
			}
			// 画完成图标
			g.drawImage(completeImage, 195, this.centerY - 32
					+ yoffset[bobIndex] - 20, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}

		// Reached only when the closing animation has finished: move to the next achievement and
		// replay the intro for it.
		achieveIndex++;
		bobIndex = 0;
		this.animation.setAnimationIndex(0);
		MainCanvas.pauseGame();

		if (achieveIndex > achieveIndices.length - 1) {
			this.running = false;
			// While placingItem or swapModeActive is set, the elapsed time since start is not
			// written and startTime is kept.
			if (!GameBoard.placingItem && !GameBoard.swapModeActive) {
				GameBoard.frameTime2 = System.currentTimeMillis() - GameBoard.startTime;
				GameBoard.startTime = 0;
			}
			active = false;
			MainCanvas.resumeGame();
		}
	}

	public final void update() {
	}

}
