package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/**
 * The achievements list, the achievement hint in play, and the timed-mode unlock
 * notice. Run in name order: list, then a level 5 round with a hint, then the notice its win shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AchievementTest {
	private static GameBoard board;

	@Test
	public void step1ListShowsDoneAndProgressAndScrolls() {
		GameBoard b = board = toMainMenu();
		GameBoard.unlockedAchievements = 1 << 1 | 1 << 27;
		GameBoard.statCounters[1] = 37;
		GameBoard.statCounters[13] = 5;
		press(FIRE);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		press(UP);
		press(FIRE);
		until("achievements", () -> get(b, "overlay") instanceof AchieveScreen);
		AchieveScreen list = (AchieveScreen) get(b, "overlay");
		assertEquals("[七彩宝石(未完成), 碎石新手(已完成), 碎石达人(37/50), 碎石大王(37/100)]", rows(list).toString());
		// held down, the list scrolls to its last page and stops there
		MainCanvas.instance.keyPressed(DOWN);
		until("last entry", () -> getInt(list, "selectedIndex") == 28);
		frames(3);
		MainCanvas.instance.keyReleased(DOWN);
		frames(1);
		assertEquals(25, getInt(list, "scrollOffset"));
		assertEquals("[大富翁(未完成), 大富豪(未完成), 挑战新手(已完成), 东方不败(5/20)]", rows(list).toString());
		press(SOFT_RIGHT);
		until("list closed", () -> get(b, "overlay") == null);
		assertEquals(1, getInt(b, "menuState"));
	}

	@Test
	public void step2HintOnAGoalSavesTheBitAndClosesOnAKey() {
		GameBoard b = board;
		GameBoard.unlockedAchievements = 0;
		Arrays.fill(GameBoard.statCounters, 0);
		set(GameBoard.class, "difficulty", (byte) 5);
		press(DOWN);
		assertEquals(0, getInt(b, "gameMenuSelected"));
		press(FIRE);
		until("level grid", () -> getInt(b, "menuState") == 2);
		press(FIRE);
		until("level 5 playing", () -> GameBoard.currentStatus == 1 && getInt(b, "elapsedMs") > 0);
		AchieveHintPanel hint = (AchieveHintPanel) get(b, "animator");
		// the first use of the swap item reaches achievement 12 (goal 1)
		assertEquals(0, GameBoard.statCounters[6]);
		waitFor("swap item used", () -> {
			if (GameBoard.statCounters[6] == 0) {
				press('j');
			}
			return GameBoard.statCounters[6] == 1;
		}, 10000);
		waitFor("hint", () -> hint.running, 5000);
		assertEquals(1 << 12, GameBoard.unlockedAchievements);
		until("hint settled", () -> !MainCanvas.gamePaused && getInt(hint, "bobIndex") == 5);
		press(FIRE);
		until("hint closed", () -> !hint.running);
		// the round won after a swap saves the counters and the mask (record 6)
		set(b, "currentScore", 1000);
		until("round won", () -> (Boolean) get(b, "levelWon"));
		assertEquals(1 << 12, GameUtils.loadRecords()[5][0]);
	}

	@Test
	public void step3UnlockNoticeClosesOnConfirmAfterLongWait() {
		GameBoard b = board;
		AchieveHintPanel hint = (AchieveHintPanel) get(b, "animator");
		// winning level 5 the first time shows the timed-mode notice
		until("timed-mode notice", () -> hint.active);
		assertEquals("计时模式已开启", get(hint, "hintText"));
		until("notice settled", () -> !MainCanvas.gamePaused && getInt(hint, "bobIndex") == 5);
		// more than 127 settled frames (a byte counter would have wrapped negative)
		set(hint, "settledFrames", (byte) 127);
		frames(3);
		assertTrue(hint.active);
		press(FIRE);
		assertFalse(hint.active);
	}

	/** The list rows (strings at x 75) of one paint, on a Graphics that records them and draws nothing. */
	private static List<String> rows(BaseScreen screen) {
		List<String> rows = new ArrayList<>();
		screen.paint(new Graphics() {
			@Override
			public void drawString(String s, int x, int y, int anchor) {
				if (x == 75) {
					rows.add(s);
				}
			}

			@Override
			public void drawImage(Image img, int x, int y, int anchor) {
			}

			@Override
			public void drawRegion(Image img, int xs, int ys, int w, int h, int t, int x, int y, int anchor) {
			}

			@Override
			public void fillRect(int x, int y, int w, int h) {
			}

			@Override
			public void setColor(int rgb) {
			}

			@Override
			public void setFont(Font font) {
			}

			@Override
			public void setClip(int x, int y, int w, int h) {
			}

			@Override
			public void clipRect(int x, int y, int w, int h) {
			}

			@Override
			public int getClipX() {
				return 0;
			}

			@Override
			public int getClipY() {
				return 0;
			}

			@Override
			public int getClipWidth() {
				return 320;
			}

			@Override
			public int getClipHeight() {
				return 240;
			}
		});
		return rows;
	}

	/** Waits for a state, then a frame more, so the next key lands in a fresh frame. */
	private static void until(String what, Check check) {
		waitFor(what, check, 10000);
		frames(1);
	}
}
