package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Timed mode (gameMode 1), opened past level 5 and after activation. */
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
		waitFor("timed lesson", () -> GameBoard.currentStatus == 2 && !MainCanvas.loadingScreen.running, 10000);
		assertEquals(13, getInt(b, "lessonId"));
		assertEquals(1, records()[7][7]);
		hit(FIRE, () -> getInt(b, "step") == 1);
		hit(FIRE, () -> getInt(b, "step") == 2);
		hit(FIRE, () -> GameBoard.currentStatus == 1);
		assertEquals(1, getInt(b, "gameMode"));
		assertEquals(180L, get(b, "remainingSeconds"));

		playMove(b);
		waitFor("a score", () -> getInt(b, "currentScore") > 0, 5000);
		waitFor("clock running", () -> (Long) get(b, "remainingSeconds") < 180L, 5000);
		int first = runOut(b);
		assertArrayEquals(new int[] { first, 0, 0, 0, 0 }, records()[2]);
		// first round of the run was timed: the upload prompt comes; back returns to the result
		waitFor("upload prompt", () -> GameBoard.currentStatus == 108, 5000);
		hit(SOFT_RIGHT, () -> GameBoard.currentStatus == 1);

		// fire starts a new timed round; a higher score goes to the top of the table
		hit(FIRE, () -> !(Boolean) get(b, "levelWon"));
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
		waitFor("time out", () -> (Boolean) get(b, "levelWon"), 5000);
		return getInt(b, "currentScore");
	}
}
