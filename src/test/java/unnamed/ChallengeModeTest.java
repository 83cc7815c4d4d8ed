/*
 * Drives challenge mode through the keys. It checks that the mode stays locked until level 21 is
 * passed, and that the first entry shows lesson 14 and saves that it was shown. It checks that a
 * win at challenge level 1 enters the score in records()[3] and raises the target from 2000 to
 * 2300, and that a time-out ranks the lower score and replays the same level. closeHints clears
 * the round-end achievement pop-ups before the result panel is awaited.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Challenge mode (gameMode 2). */
public class ChallengeModeTest {

	@Test
	public void challengeUnlocksAfterLevel21AndAWonLevelRaisesTheTarget() {
		GameBoard b = toMainMenu();
		hit(FIRE, () -> getInt(b, "menuState") == 1);
		hit(DOWN, () -> getInt(b, "gameMenuSelected") == 1);
		hit(DOWN, () -> getInt(b, "gameMenuSelected") == 2);
		set(GameBoard.class, "difficulty", (byte) 21);
		// With difficulty 21, fire only starts the menu's feedback effect, and the game stays at
		// status 3.
		hit(FIRE, () -> (Boolean) get(b, "effectRunning") || getInt(b, "effectIndex") > 0);
		assertEquals("locked up to level 21", 3, GameBoard.currentStatus);

		set(GameBoard.class, "difficulty", (byte) 22);
		hit(FIRE, () -> GameBoard.currentStatus == 2);
		waitFor("challenge lesson", () -> !MainCanvas.loadingScreen.running, 10000);
		assertEquals(14, getInt(b, "lessonId"));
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
		// 1990 leaves the target 10 points away, so one matched line is expected to pass it.
		playMove(b);
		waitFor("level won", () -> (Boolean) get(b, "levelWon"), 5000);
		int won = getInt(b, "currentScore");
		assertTrue(won >= 2000);
		assertArrayEquals(new int[] { won, 0, 0, 0, 0 }, records()[3]);
		assertEquals("challenge level 1 done", 1, GameBoard.statCounters[13]);
		closeHints(b);
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 5000);
		frames(3);
		assertEquals("no upload prompt outside timed mode", 1, GameBoard.currentStatus);

		// fire: the next level with a higher target
		hit(FIRE, () -> !(Boolean) get(b, "levelWon"));
		assertEquals(2, getInt(b, "challengeLevel"));
		assertEquals(2300L, get(b, "challengeTarget"));
		assertEquals(0, getInt(b, "currentScore"));

		// time out below the target: the score is ranked, fire replays the same level
		set(b, "currentScore", 500);
		set(b, "elapsedMs", 179000);
		waitFor("time out", () -> (Boolean) get(b, "levelFailed"), 5000);
		assertArrayEquals(new int[] { won, 500, 0, 0, 0 }, records()[3]);
		closeHints(b);
		waitFor("result panel", () -> getInt(b, "clipHeight") == 250, 5000);
		hit(FIRE, () -> !(Boolean) get(b, "levelFailed"));
		assertEquals(2, getInt(b, "challengeLevel"));
		assertEquals(2300L, get(b, "challengeTarget"));
	}

	/** Closes the achievement pop-ups the round end opened, one key each. */
	private static void closeHints(GameBoard b) {
		Object hint = get(b, "animator");
		Sprite s = (Sprite) get(hint, "animation");
		// At most ten pop-ups are closed, so a hint that never ends cannot hang the test.
		for (int i = 0; i < 10 && (Boolean) get(hint, "running"); i++) {
			waitFor("keys taken", () -> !MainCanvas.gamePaused, 5000); // not while the pop-up comes in
			// animIndex 1 means the pop-up took the key and is leaving.
			hit(FIRE, () -> s.animIndex == 1 || !(Boolean) get(hint, "running"));
			waitFor("next pop-up", () -> s.animIndex == 0 || !(Boolean) get(hint, "running"), 5000);
		}
	}
}
