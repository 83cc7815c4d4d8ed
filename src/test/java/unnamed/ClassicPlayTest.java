package unnamed;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Classic play, select and swap, scoring, winning and losing a level, the next level saved. */
public class ClassicPlayTest {
	private static GameBoard b;

	@Test
	public void matchingSwapClearsDropsScoresAndReachingTheTargetUnlocksTheNextLevel() {
		play();
		int[][] g = copy(knownBoard(b));
		move(b, 4, 4, UP);
		waitFor("score", () -> getInt(b, "currentScore") > 0, 5000);
		settle(b);
		int[][] now = (int[][]) get(b, "gemGrid");
		assertTrue(getInt(b, "currentScore") >= 10);
		for (int r = 2; r <= 4; r++) {
			// the line of three at column 3 is gone, the gems above it fell one cell, the top was refilled
			assertArrayEquals(Arrays.copyOfRange(g[r], 0, 3), Arrays.copyOfRange(now[r], 1, 4));
			assertNotEquals(0, now[r][0]);
		}
		// the combo bar drains one step in nine frames
		set(b, "bonusCount", 40);
		frames(9);
		assertTrue(getInt(b, "bonusCount") >= 38);

		int level = getInt(b, "colorMode");
		knownBoard(b);
		set(b, "currentScore", ((int[]) get(b, "normalTargets"))[level - 1] - 10);
		move(b, 4, 4, UP);
		waitFor("won", () -> (Boolean) get(b, "levelWon"), 5000);
		assertFalse((Boolean) get(b, "levelFailed"));
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 10000);
		press(FIRE);
		waitFor("next level", () -> getInt(b, "colorMode") == level + 1, 5000);
		assertEquals(level + 1, getInt(GameBoard.class, "difficulty"));
		assertEquals(level + 1, GameUtils.loadRecords()[0][0]);
		waitFor("next level play", () -> GameBoard.currentStatus == 1 && !(Boolean) get(b, "levelWon"), 5000);
	}

	@Test
	public void swapWithoutMatchIsUndoneAndTimeOutLosesAndReplaysTheLevel() {
		play();
		int[][] g = copy(knownBoard(b));
		move(b, 5, 5, DOWN);
		frames(12); // the swap, its check and the swap back
		settle(b);
		assertArrayEquals(g, (int[][]) get(b, "gemGrid"));
		assertEquals(0, getInt(b, "currentScore"));

		int level = getInt(b, "colorMode"), unlocked = getInt(GameBoard.class, "difficulty");
		set(b, "elapsedMs", 179600); // 0.4 s of the 180 s left
		waitFor("time out", () -> (Boolean) get(b, "levelFailed"), 5000);
		assertFalse((Boolean) get(b, "levelWon"));
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 10000);
		press(FIRE);
		waitFor("level replayed", () -> !(Boolean) get(b, "levelFailed"), 5000);
		assertEquals(level, getInt(b, "colorMode"));
		assertEquals(unlocked, getInt(GameBoard.class, "difficulty"));
	}

	/** Level 1 without its lesson on the first call; later a round that has ended is left with fire. */
	private static void play() {
		if (b == null) {
			b = toLevelOne();
		} else if ((Boolean) get(b, "levelWon") || (Boolean) get(b, "levelFailed")) {
			waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 10000);
			press(FIRE);
		}
		waitFor("play", () -> GameBoard.currentStatus == 1 && !MainCanvas.loadingScreen.running, 20000);
		settle(b);
	}
}
