package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/**
 * The SaveData pages opened from the menus: more games (extra main-menu layout), the item
 * guide (game-mode menu), help, about and, last because it ends the MIDlet, exit.
 */
public class SaveDataPagesTest {

	@Test
	public void moreGamesInformationHelpAboutThenExit() {
		// the extra main-menu item exists only when config entry 4 is true when the menu loads
		start();
		waitFor("sound prompt", () -> splashPhase() == 2, 20000);
		ConfigLoader.soundEnabled = true;
		press(SOFT_RIGHT);
		waitFor("main menu", () -> board() != null && !MainCanvas.loadingScreen.running && GameBoard.currentStatus == 3, 20000);
		GameBoard board = board();
		assertEquals(6, getInt(board, "menuCount"));

		// more games: confirm opens the GameCenterUrl (Run.openUrl prints it) and closes the page
		((Manifest) get(MIDletBridge.getMicroEmulator(), "jad")).getMainAttributes().putValue("GameCenterUrl", "http://localhost/gc");
		press(DOWN);
		open(board, 4);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			press(FIRE);
			waitFor("more games closed", () -> get(board, "overlay") == null, 3000);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("http://localhost/gc"));
		assertFalse(SaveData.enabled);
		assertNotNull(Run.instance);

		// back to the 5-item layout: game-mode menu, item guide, then BACK reloads the main menu
		ConfigLoader.soundEnabled = false;
		press(UP);
		press(FIRE);
		assertEquals(1, getInt(board, "menuState"));
		press(UP);
		press(UP);
		open(board, 6);
		close(board);
		assertEquals(1, getInt(board, "menuState"));
		press(SOFT_RIGHT);
		assertEquals(0, getInt(board, "menuState"));
		assertEquals(5, getInt(board, "menuCount"));

		press(DOWN);
		press(DOWN);
		open(board, 0);
		close(board);
		press(DOWN);
		open(board, 1);
		close(board);

		// exit: BACK keeps the game, confirm ends the MIDlet
		press(DOWN);
		open(board, 5);
		close(board);
		assertNotNull(Run.instance);
		open(board, 5);
		press(FIRE);
		waitFor("MIDlet ended", () -> Run.instance == null, 3000);
	}

	/** Confirms the selected menu item and checks the SaveData page it opens. */
	private static void open(GameBoard board, int type) {
		press(FIRE);
		Object page = get(board, "overlay");
		assertTrue(page instanceof SaveData);
		assertEquals(type, getInt(page, "type"));
	}

	private static void close(GameBoard board) {
		press(SOFT_RIGHT);
		waitFor("page closed", () -> get(board, "overlay") == null, 3000);
	}
}
