package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Job 10: timed mode (gameMode 1), opened past level 5 and after activation. */
public class TimedModeTest {

	@Test
	public void timedModeOpensPastLevel5RunsOutAndSavesItsTopFive() {
		GameBoard b = toMainMenu();
		hit(FIRE, () -> getInt(b, "menuState") == 1);
		hit(DOWN, () -> getInt(b, "gameMenuSelected") == 1);

		set(GameBoard.class, "difficulty", (byte) 5);
		hit(FIRE, () -> (Boolean) get(b, "effectRunning") || getInt(b, "effectIndex") > 0);
		assertNull("locked before level 6", get(b, "overlay"));
		assertEquals(3, GameBoard.currentStatus);

		// activation (its states are checked in ActivationTest): paid twice, then the choice goes on
		ConfigLoader.sms = new PaidSms();
		set(GameBoard.class, "difficulty", (byte) 6);
		hit(FIRE, () -> get(b, "overlay") instanceof SaveData);
		pay(b);
		pay(b);
		assertEquals(2, GameBoard.difficulty2);

		// the timed lesson runs first, once
		waitFor("timed lesson", () -> GameBoard.currentStatus == 2 && !MainCanvas.world.running, 10000);
		assertEquals(13, getInt(b, "levelType"));
		assertEquals(1, records()[7][7]);
		hit(FIRE, () -> getInt(b, "step") == 1);
		hit(FIRE, () -> getInt(b, "step") == 2);
		hit(FIRE, () -> GameBoard.currentStatus == 1);
		assertEquals(1, getInt(b, "gameMode"));
		assertEquals(180L, get(b, "elapsedTime"));

		playMove(b);
		waitFor("a score", () -> getInt(b, "currentScore") > 0, 5000);
		waitFor("clock running", () -> (Long) get(b, "elapsedTime") < 180L, 5000);
		int first = runOut(b);
		assertArrayEquals(new int[] { first, 0, 0, 0, 0 }, records()[2]);
		// first round of the run was timed: the upload prompt comes; back returns to the result
		waitFor("upload prompt", () -> GameBoard.currentStatus == 108, 5000);
		hit(SOFT_RIGHT, () -> GameBoard.currentStatus == 1);

		// fire starts a new timed round; a higher score goes to the top of the table
		hit(FIRE, () -> !(Boolean) get(b, "challengeMode"));
		assertEquals(0, getInt(b, "currentScore"));
		assertEquals(1, getInt(b, "gameMode"));
		set(b, "currentScore", first + 1000);
		runOut(b);
		assertArrayEquals(new int[] { first + 1000, first, 0, 0, 0 }, records()[2]);
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 5000);
		frames(3);
		assertEquals("the prompt comes only once a run", 1, GameBoard.currentStatus);
	}

	/** OK on the open SaveData(2), then any key once it has answered; waits until it is closed. */
	private static void pay(GameBoard b) {
		Object page = get(b, "overlay");
		hit(SOFT_LEFT, () -> getInt(page, "stage") > 0);
		waitFor("answer", () -> getInt(page, "stage") == 2, 5000);
		hit(FIRE, () -> !((SaveData) page).running);
		waitFor("page closed", () -> get(b, "overlay") != page, 3000);
		frames(2); // the frame that drops the page also saves and may reopen it
	}

	/** Leaves one second on the clock and waits for the round to end; returns its score. */
	private static int runOut(GameBoard b) {
		set(b, "elapsedMs", 179000);
		waitFor("time out", () -> (Boolean) get(b, "challengeMode"), 5000);
		return getInt(b, "currentScore");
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
