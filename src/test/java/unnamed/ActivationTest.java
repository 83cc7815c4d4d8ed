package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/**
 * The activation gate (difficulty2, record 7) in front of level 6, timed mode and, once
 * past level 5, every level; unpaid it stays shut, paid it moves 3 -> 1 -> 4 -> 2 (smsMode 0).
 * The item-bank side of the gate is checked in ItemBankTest.
 */
public class ActivationTest {

	@Test
	public void unpaidKeepsLevel6AndTimedModeLockedPaidTwiceStartsTimedMode() {
		GameBoard board = toMainMenu();
		set(GameBoard.class, "difficulty", (byte) 6);
		((int[]) get(GameBoard.class, "lessonShownFlags"))[7] = 1;
		press(FIRE);
		press(FIRE);
		assertEquals(6, getInt(board, "colorMode"));

		// level 6: the page opens, the stand-in refuses, nothing changes
		press(FIRE);
		pay(board);
		close(board);
		assertEquals(0, GameBoard.difficulty2);
		assertEquals(2, getInt(board, "menuState"));
		assertEquals(3, GameBoard.currentStatus);

		// timed mode: refused, the mode does not start, the state moves 0 -> 3 and is saved
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		pay(board);
		assertEquals(0, GameBoard.difficulty2);
		close(board);
		assertEquals(3, GameBoard.difficulty2);
		assertEquals(3, GameUtils.loadRecords()[6][0]);
		assertEquals(1, getInt(board, "menuState"));
		assertEquals(3, GameBoard.currentStatus);

		// state 3 locks every level, level 5 too; BACK closes the page and the grid stays
		press(UP);
		press(FIRE);
		press(LEFT);
		press(FIRE);
		assertEquals(2, getInt(get(board, "overlay"), "type"));
		press(SOFT_RIGHT);
		waitFor("page closed", () -> get(board, "overlay") == null, 3000);
		assertEquals(2, getInt(board, "menuState"));
		assertEquals(3, GameBoard.currentStatus);

		// paid: 3 -> 1, closing moves 1 -> 4 and asks again, the second payment gives 2
		press(SOFT_RIGHT);
		press(DOWN);
		ConfigLoader.sms = new PaidSms();
		press(FIRE);
		pay(board);
		assertEquals(1, GameBoard.difficulty2);
		assertEquals(1, GameUtils.loadRecords()[6][0]);
		close(board);
		assertEquals(4, GameBoard.difficulty2);
		assertEquals(4, GameUtils.loadRecords()[6][0]);
		pay(board);
		assertEquals(2, GameBoard.difficulty2);
		assertEquals(2, GameUtils.loadRecords()[6][0]);
		close(board);
		// and the interrupted choice goes on: timed mode starts
		waitFor("timed mode", () -> GameBoard.currentStatus == 1, 5000);
		assertEquals(1, getInt(board, "gameMode"));
	}

	/** Confirms the open activation page and waits for the payment answer. */
	private static void pay(GameBoard board) {
		Object page = get(board, "overlay");
		assertTrue(page instanceof SaveData);
		assertEquals(2, getInt(page, "type"));
		press(FIRE);
		waitFor("payment answer", () -> getInt(page, "stage") == 2, 5000);
	}

	/** Any key closes the answered page; waits until the board has handled the close. */
	private static void close(GameBoard board) {
		Object page = get(board, "overlay");
		press(FIRE);
		waitFor("page closed", () -> get(board, "overlay") != page, 3000);
		frames(1);
	}
}
