package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** The item bank (menuState 4), opened with BACK during play once the game is activated. */
public class ItemBankTest {

	@Test
	public void bankOpensWhenActivatedRefusesOverfullBuysThroughPaymentAndResumes() {
		GameBoard board = toLevelOne();
		waitFor("level 1 at rest", () -> !(Boolean) get(board, "gemsFalling"), 20000);

		// not activated (difficulty2 0): BACK does nothing
		press(SOFT_RIGHT);
		assertEquals(1, GameBoard.currentStatus);
		assertFalse(ConfigLoader.vibrateEnabled);

		// activated: the next frame recomputes the gate and BACK opens the bank
		GameBoard.difficulty2 = 2;
		frames(1);
		press(SOFT_RIGHT);
		waitFor("bank", () -> GameBoard.currentStatus == 3 && getInt(board, "menuState") == 4, 3000);
		assertTrue(GameBoard.paused);

		// navigation wraps modulo 5
		press(UP);
		assertEquals(4, getInt(board, "bankIndex"));
		press(DOWN);
		assertEquals(0, getInt(board, "bankIndex"));

		// a tap in row 1 beside the column selects nothing and throws nothing
		MainCanvas.instance.pointerPressed(30, 78);
		MainCanvas.instance.pointerReleased(30, 78);
		frames(2);
		assertEquals(0, getInt(board, "bankIndex"));
		assertEquals(4, getInt(board, "menuState"));

		// more than 69 refreshes: the message shakes, no purchase page
		GameBoard.levelScores2[0] = 70;
		press(FIRE);
		assertNull(get(board, "overlay"));
		assertEquals("重排", get(board, "message"));
		waitFor("shake", () -> getInt(board, "effectIndex") > 0, 2000);

		// swap item, stand-in refuses: count unchanged
		press(DOWN);
		int swaps = GameBoard.levelScores2[1];
		buy(board);
		assertEquals(swaps, GameBoard.levelScores2[1]);
		assertEquals(swaps, GameUtils.loadRecords()[1][1]);

		// paid: +30, saved in record 2
		ConfigLoader.sms = new PaidSms();
		buy(board);
		assertEquals(swaps + 30, GameBoard.levelScores2[1]);
		assertEquals(swaps + 30, GameUtils.loadRecords()[1][1]);

		// BACK resumes play
		press(SOFT_RIGHT);
		waitFor("play again", () -> GameBoard.currentStatus == 1, 3000);
		assertFalse(GameBoard.paused);
	}

	/** Opens the purchase page for the selected item, confirms, waits for the answer and closes it. */
	private static void buy(GameBoard board) {
		press(FIRE);
		Object page = get(board, "overlay");
		assertTrue(page instanceof SaveData);
		assertEquals(3, getInt(page, "type"));
		press(FIRE);
		waitFor("payment answer", () -> getInt(page, "stage") == 2, 5000);
		press(FIRE);
		waitFor("page closed", () -> get(board, "overlay") == null, 3000);
	}
}
