package unnamed;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Job 6: classic play, select and swap, scoring, winning and losing a level, the next level saved. */
public class ClassicPlayTest {
	private static GameBoard b;

	@Test
	public void matchingSwapClearsDropsScoresAndReachingTheTargetUnlocksTheNextLevel() {
		play();
		int[][] g = copy(knownBoard());
		move(4, 4, UP);
		waitFor("score", () -> getInt(b, "currentScore") > 0, 5000);
		settle(b);
		int[][] now = (int[][]) get(b, "gemGrid");
		assertTrue(getInt(b, "currentScore") >= 10);
		for (int r = 2; r <= 4; r++) {
			// the line of three at column 3 is gone, the gems above it fell one cell, the top was refilled
			assertArrayEquals(Arrays.copyOfRange(g[r], 0, 3), Arrays.copyOfRange(now[r], 1, 4));
			assertNotEquals(0, now[r][0]);
		}

		int level = getInt(b, "colorMode");
		knownBoard();
		set(b, "currentScore", ((int[]) get(b, "normalTargets"))[level - 1] - 10);
		move(4, 4, UP);
		waitFor("won", () -> (Boolean) get(b, "challengeMode"), 5000);
		assertFalse((Boolean) get(b, "doubleActive"));
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 10000);
		press(FIRE);
		waitFor("next level", () -> getInt(b, "colorMode") == level + 1, 5000);
		assertEquals(level + 1, getInt(GameBoard.class, "difficulty"));
		assertEquals(level + 1, GameUtils.loadRecords()[0][0]);
		waitFor("next level play", () -> GameBoard.currentStatus == 1 && !(Boolean) get(b, "challengeMode"), 5000);
	}

	@Test
	public void swapWithoutMatchIsUndoneAndTimeOutLosesAndReplaysTheLevel() {
		play();
		int[][] g = copy(knownBoard());
		move(5, 5, DOWN);
		frames(12); // the swap, its check and the swap back
		settle(b);
		assertArrayEquals(g, (int[][]) get(b, "gemGrid"));
		assertEquals(0, getInt(b, "currentScore"));

		int level = getInt(b, "colorMode"), unlocked = getInt(GameBoard.class, "difficulty");
		set(b, "elapsedMs", 179600); // 0.4 s of the 180 s left
		waitFor("time out", () -> (Boolean) get(b, "doubleActive"), 5000);
		assertFalse((Boolean) get(b, "challengeMode"));
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 10000);
		press(FIRE);
		waitFor("level replayed", () -> !(Boolean) get(b, "doubleActive"), 5000);
		assertEquals(level, getInt(b, "colorMode"));
		assertEquals(unlocked, getInt(GameBoard.class, "difficulty"));
	}

	/** Level 1 without its lesson on the first call; later a round that has ended is left with fire. */
	private static void play() {
		if (b == null) {
			b = toMainMenu();
			Arrays.fill((int[]) get(GameBoard.class, "lessonShownFlags"), 1);
			press(FIRE);
			press(FIRE);
			waitFor("level grid", () -> getInt(b, "menuState") == 2, 5000);
			press(FIRE);
		} else if ((Boolean) get(b, "challengeMode") || (Boolean) get(b, "doubleActive")) {
			waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 10000);
			press(FIRE);
		}
		waitFor("play", () -> GameBoard.currentStatus == 1 && !MainCanvas.world.running, 20000);
		settle(b);
	}

	/** No line of three; moving the gem at (4,4) up lines up colour 1 at rows 2..4 of column 3. */
	private static int[][] knownBoard() {
		int[][] g = new int[7][8];
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 8; c++) {
				g[r][c] = (r + 2 * c) % 6 + 1;
			}
		}
		g[2][3] = g[3][3] = 1;
		g[0][6] = g[0][7] = g[1][5] = 6; // a spare move, so that the board is not reshuffled after the clear
		for (String f : new String[] { "cellTimer", "boardMask", "cellMarks", "blockedCells" }) {
			set(b, f, new int[7][8]);
		}
		set(b, "gemGrid", g);
		set(b, "currentScore", 0);
		return g;
	}

	/** Selects the gem at gemGrid[row][col] with fire and moves it with the direction key. */
	private static void move(int row, int col, int key) {
		set(b, "cursorCol2", row);
		set(b, "cursorCol", col);
		set(b, "animating", false);
		press(FIRE);
		press(key);
	}

	private static int[][] copy(int[][] g) {
		int[][] c = new int[g.length][];
		for (int i = 0; i < g.length; i++) {
			c[i] = g[i].clone();
		}
		return c;
	}
}
