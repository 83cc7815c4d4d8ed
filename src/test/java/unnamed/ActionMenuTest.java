package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** The in-game action menu (menuState 3), opened with OK during play. */
public class ActionMenuTest {

	@Test
	public void resumeInformationSoundHelpAboutAndReturnToMainMenu() {
		GameBoard board = toLevelOne();
		waitFor("level 1 at rest", () -> !(Boolean) get(board, "gemsFalling"), 20000);

		// OK opens the menu and frees the play background; item 0 resumes
		openMenu(board);
		assertNull(get(board, "backImage"));
		press(FIRE);
		waitFor("play", () -> GameBoard.currentStatus == 1, 3000);
		assertFalse(GameBoard.paused);
		assertNotNull(get(board, "backImage"));

		openMenu(board);
		press(DOWN);
		page(board, 6);
		press(DOWN);
		press(FIRE);
		assertTrue(get(board, "overlay") instanceof SoundPromptScreen);
		press(SOFT_RIGHT);
		waitFor("sound prompt closed", () -> get(board, "overlay") == null, 3000);
		press(DOWN);
		page(board, 0);
		press(DOWN);
		page(board, 1);

		// item 5 asks first; BACK cancels the question, two confirms return to the main menu
		press(DOWN);
		press(FIRE);
		assertTrue((Boolean) get(board, "confirmPending"));
		press(SOFT_RIGHT);
		assertFalse((Boolean) get(board, "confirmPending"));
		assertEquals(3, getInt(board, "menuState"));
		press(FIRE);
		press(FIRE);
		assertEquals(0, getInt(board, "menuState"));
		assertEquals(3, GameBoard.currentStatus);
	}

	private static void openMenu(GameBoard board) {
		press(SOFT_LEFT);
		waitFor("action menu", () -> GameBoard.currentStatus == 3 && getInt(board, "menuState") == 3, 3000);
		assertTrue(GameBoard.paused);
	}

	/** Confirms the selected item, checks the SaveData page it opens and closes it with BACK. */
	private static void page(GameBoard board, int type) {
		press(FIRE);
		Object page = get(board, "overlay");
		assertTrue(page instanceof SaveData);
		assertEquals(type, getInt(page, "type"));
		press(SOFT_RIGHT);
		waitFor("page closed", () -> get(board, "overlay") == null, 3000);
		assertEquals(3, getInt(board, "menuState"));
	}
}
