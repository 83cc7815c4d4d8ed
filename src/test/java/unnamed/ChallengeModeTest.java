package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Job 11: challenge mode (gameMode 2). */
public class ChallengeModeTest {

	@Test
	public void challengeUnlocksAfterLevel21AndAWonLevelRaisesTheTarget() {
		GameBoard b = toMainMenu();
		hit(FIRE, () -> getInt(b, "menuState") == 1);
		hit(DOWN, () -> getInt(b, "gameMenuSelected") == 1);
		hit(DOWN, () -> getInt(b, "gameMenuSelected") == 2);
		set(GameBoard.class, "difficulty", (byte) 21);
		hit(FIRE, () -> (Boolean) get(b, "effectRunning") || getInt(b, "effectIndex") > 0);
		assertEquals("locked up to level 21", 3, GameBoard.currentStatus);

		set(GameBoard.class, "difficulty", (byte) 22);
		hit(FIRE, () -> GameBoard.currentStatus == 2);
		waitFor("challenge lesson", () -> !MainCanvas.world.running, 10000);
		assertEquals(14, getInt(b, "levelType"));
		assertEquals(1, records()[7][8]);
		hit(FIRE, () -> getInt(b, "step") == 1);
		hit(FIRE, () -> getInt(b, "step") == 2);
		hit(FIRE, () -> GameBoard.currentStatus == 1);
		assertEquals(2, getInt(b, "gameMode"));
		assertEquals(1, getInt(b, "challengeLevel"));
		assertEquals(2000L, get(b, "challengeTarget"));

		// a move that passes the target wins the level; its score enters the table
		waitFor("board at rest", () -> atRest(b), 10000);
		set(b, "currentScore", 1990);
		playMove(b);
		waitFor("level won", () -> (Boolean) get(b, "challengeMode"), 5000);
		int won = getInt(b, "currentScore");
		assertTrue(won >= 2000);
		assertArrayEquals(new int[] { won, 0, 0, 0, 0 }, records()[3]);
		assertEquals("challenge level 1 done", 1, GameBoard.statCounters[13]);
		closeHints(b);
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 5000);
		frames(3);
		assertEquals("no upload prompt outside timed mode", 1, GameBoard.currentStatus);

		// fire: the next level with a higher target
		hit(FIRE, () -> !(Boolean) get(b, "challengeMode"));
		assertEquals(2, getInt(b, "challengeLevel"));
		assertEquals(2300L, get(b, "challengeTarget"));
		assertEquals(0, getInt(b, "currentScore"));

		// time out below the target: the score is ranked, fire replays the same level
		set(b, "currentScore", 500);
		set(b, "elapsedMs", 179000);
		waitFor("time out", () -> (Boolean) get(b, "doubleActive"), 5000);
		assertArrayEquals(new int[] { won, 500, 0, 0, 0 }, records()[3]);
		closeHints(b);
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 5000);
		hit(FIRE, () -> !(Boolean) get(b, "doubleActive"));
		assertEquals(2, getInt(b, "challengeLevel"));
		assertEquals(2300L, get(b, "challengeTarget"));
	}

	/** Closes the achievement pop-ups the round end opened, one key each. */
	private static void closeHints(GameBoard b) {
		Object hint = get(b, "animator");
		Sprite s = (Sprite) get(hint, "animation");
		for (int i = 0; i < 10 && (Boolean) get(hint, "running"); i++) {
			waitFor("keys taken", () -> !MainCanvas.gamePaused, 5000); // not while the pop-up comes in
			hit(FIRE, () -> s.animIndex == 1 || !(Boolean) get(hint, "running"));
			waitFor("next pop-up", () -> s.animIndex == 0 || !(Boolean) get(hint, "running"), 5000);
		}
	}

	/**
	 * Finds a swap that lines up three and makes it with the keys: the cursor is put on the gem,
	 * then fire and the direction.
	 */
	private static void playMove(GameBoard b) {
		waitFor("board at rest", () -> atRest(b), 10000);
		int[][] g = (int[][]) get(b, "gemGrid");
		int[][] ice = (int[][]) get(b, "boardMask");
		int[][] dirs = { { 0, -1, UP }, { 0, 1, DOWN }, { -1, 0, LEFT }, { 1, 0, RIGHT } };
		for (int r = 0; r < g.length; r++) {
			for (int c = 0; c < g[r].length; c++) {
				for (int[] d : dirs) {
					int r2 = r + d[0], c2 = c + d[1];
					if (r2 < 0 || c2 < 0 || r2 >= g.length || c2 >= g[r].length || ice[r][c] != 0
							|| ice[r2][c2] != 0 || g[r][c] == 8 || g[r2][c2] == 8) {
						continue;
					}
					int[][] t = new int[g.length][];
					for (int i = 0; i < g.length; i++) {
						t[i] = g[i].clone();
					}
					t[r][c] = g[r2][c2];
					t[r2][c2] = g[r][c];
					if (lined(t)) {
						set(b, "cursorCol2", r);
						set(b, "cursorCol", c);
						int score = getInt(b, "currentScore");
						hit(FIRE, () -> (Boolean) get(b, "animating"));
						hit(d[2], () -> !atRest(b) || getInt(b, "currentScore") != score);
						return;
					}
				}
			}
		}
		fail("no move on the board");
	}

	private static boolean lined(int[][] t) {
		for (int r = 0; r < t.length; r++) {
			for (int c = 0; c < t[r].length; c++) {
				int v = t[r][c];
				if (v > 0 && v != 8 && (c + 2 < t[r].length && t[r][c + 1] == v && t[r][c + 2] == v
						|| r + 2 < t.length && t[r + 1][c] == v && t[r + 2][c] == v)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean atRest(GameBoard b) {
		Object an = get(b, "animator");
		return !MainCanvas.world.running && !(Boolean) get(an, "running") && !(Boolean) get(an, "active")
				&& !(Boolean) get(b, "animating2") && !(Boolean) get(b, "needsSwapCheck")
				&& !(Boolean) get(b, "loading") && !(Boolean) get(b, "needsRefill")
				&& ((java.util.Vector<?>) get(b, "effects")).isEmpty();
	}

	/**
	 * Presses until the check holds, at most three times: MainCanvas drops a key pressed while a
	 * frame is ending (it clears its down mask after the screen's update).
	 */
	private static void hit(int key, Check check) {
		for (int i = 0; i < 3; i++) {
			press(key);
			try {
				waitFor("key " + key, check, 1000);
				return;
			} catch (AssertionError e) {
				// the key was dropped
			}
		}
		fail("key " + key + " had no effect");
	}

	/** The saved records, read once the game has finished the frame that saves them. */
	private static int[][] records() {
		frames(2);
		int[][] r = GameUtils.loadRecords();
		assertNotNull(r);
		return r;
	}
}
