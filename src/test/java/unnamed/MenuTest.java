package unnamed;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/**
 * Main menu, game-mode menu, level grid. The tests share one emulator and run in
 * name order; each but the last ends on the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	private static GameBoard board;

	@Test
	public void step1MainMenuWrapsAndOpensGameModes() {
		GameBoard b = mainMenu();
		assertEquals(0, getInt(b, "menuSelection"));
		press(UP);
		// wraps to the last of the 5 items and shows the window ending there
		assertEquals(4, getInt(b, "menuSelection"));
		assertEquals(2, getInt(b, "firstMenuItem"));
		press(DOWN);
		assertEquals(0, getInt(b, "menuSelection"));
		assertEquals(0, getInt(b, "firstMenuItem"));
		press(FIRE);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		press(SOFT_RIGHT);
		until("main menu", () -> getInt(b, "menuState") == 0);
	}

	@Test
	public void step2GameModeMenuLocksAndEntries() {
		GameBoard b = mainMenu();
		press(FIRE);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		assertEquals(0, getInt(b, "gameMenuSelected"));
		press(UP);
		assertEquals(4, getInt(b, "gameMenuSelected"));
		press(DOWN);
		assertEquals(0, getInt(b, "gameMenuSelected"));
		// classic opens the grid on the highest unlocked level; back returns
		set(GameBoard.class, "difficulty", (byte) 3);
		press(FIRE);
		until("level grid", () -> getInt(b, "menuState") == 2);
		assertEquals(3, getInt(b, "colorMode"));
		press(SOFT_RIGHT);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		// timed is locked up to level 5; at 6 it gets past the lock to the (unpaid) activation page
		set(GameBoard.class, "difficulty", (byte) 5);
		press(DOWN);
		assertShakes(b);
		set(GameBoard.class, "difficulty", (byte) 6);
		press(FIRE);
		until("activation page", () -> get(b, "overlay") instanceof SaveData);
		press(SOFT_RIGHT);
		until("activation page closed", () -> get(b, "overlay") == null);
		// declining marked the game as asked once (difficulty2 3); undo that for the level grid
		GameBoard.difficulty2 = 0;
		// achievements, and back
		press(UP);
		press(UP);
		press(FIRE);
		until("achievements", () -> get(b, "overlay") instanceof AchieveScreen);
		press(SOFT_RIGHT);
		until("achievements closed", () -> get(b, "overlay") == null);
		assertEquals(1, getInt(b, "menuState"));
		// challenge is locked up to level 21; at 22 it starts (its lesson marked as seen)
		set(GameBoard.class, "difficulty", (byte) 21);
		press(UP);
		press(UP);
		assertEquals(2, getInt(b, "gameMenuSelected"));
		assertShakes(b);
		set(GameBoard.class, "difficulty", (byte) 22);
		((int[]) get(GameBoard.class, "lessonShownFlags"))[8] = 1;
		press(FIRE);
		until("challenge play", () -> GameBoard.currentStatus == 1 && getInt(b, "gameMode") == 2);
		leavePlay(b);
	}

	@Test
	public void step3LevelGridMovesLocksAndStarts() {
		GameBoard b = mainMenu();
		set(GameBoard.class, "difficulty", (byte) 1);
		press(FIRE);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		select(b, "gameMenuSelected", 0);
		press(FIRE);
		until("level grid", () -> getInt(b, "menuState") == 2);
		assertEquals(1, getInt(b, "colorMode"));
		// rows wrap top to bottom, columns within their row
		int[][] moves = { { UP, 25 }, { DOWN, 1 }, { LEFT, 8 }, { RIGHT, 1 }, { RIGHT, 2 }, { DOWN, 10 }, { LEFT, 9 },
				{ LEFT, 16 }, { UP, 8 }, { UP, 32 }, { DOWN, 8 } };
		for (int[] m : moves) {
			press(m[0]);
			assertEquals(m[1], getInt(b, "colorMode"));
		}
		// level 8 is locked while 7 is the highest: it shakes and stays on the grid
		set(GameBoard.class, "difficulty", (byte) 7);
		assertShakes(b);
		// unlocked, it starts
		set(GameBoard.class, "difficulty", (byte) 8);
		press(FIRE);
		until("level 8 playing", () -> GameBoard.currentStatus == 1 && !MainCanvas.loadingScreen.running);
		assertEquals(0, getInt(b, "gameMode"));
		assertEquals(8, getInt(b, "colorMode"));
		// level 1 the first time opens its lesson
		leavePlay(b);
		set(GameBoard.class, "difficulty", (byte) 1);
		press(FIRE);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		press(FIRE);
		until("level grid", () -> getInt(b, "menuState") == 2 && getInt(b, "colorMode") == 1);
		press(FIRE);
		until("lesson 0", () -> GameBoard.currentStatus == 2);
		assertEquals(0, getInt(b, "lessonId"));
	}

	/** From play, through the in-game menu's "main menu" item (confirmed twice), to the main menu. */
	private static void leavePlay(GameBoard b) {
		until("play", () -> GameBoard.currentStatus == 1 && !MainCanvas.loadingScreen.running);
		until("in-game menu", () -> {
			if (GameBoard.currentStatus == 1) {
				press(SOFT_LEFT);
			}
			return getInt(b, "menuState") == 3;
		});
		select(b, "actionSelection", 5);
		press(FIRE);
		press(FIRE);
		until("main menu", () -> getInt(b, "menuState") == 0);
	}

	/** Plays the locked shake: all 8 offsets of bounceDirs, with no page change. */
	private static void assertShakes(GameBoard b) {
		int state = getInt(b, "menuState");
		set(b, "effectIndex", (byte) 0);
		press(FIRE);
		until("locked shake", () -> getInt(b, "effectIndex") == 8 && !(Boolean) get(b, "effectRunning"));
		assertEquals(state, getInt(b, "menuState"));
		assertEquals(3, GameBoard.currentStatus);
		assertNull(get(b, "overlay"));
	}

	/** Moves a menu's selection up (at most 6 steps) to the item. */
	private static void select(GameBoard b, String field, int item) {
		for (int i = 0; i < 6 && getInt(b, field) != item; i++) {
			press(UP);
		}
		assertEquals(item, getInt(b, field));
	}

	/** Waits for a state, then a frame more, so the next key lands in a fresh frame. */
	private static void until(String what, Check check) {
		waitFor(what, check, 10000);
		frames(1);
	}

	private static GameBoard mainMenu() {
		if (board == null) {
			board = toMainMenu();
		}
		assertEquals(3, GameBoard.currentStatus);
		assertEquals(0, getInt(board, "menuState"));
		return board;
	}
}
