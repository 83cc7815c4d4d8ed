package unnamed;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** The sound prompt from the main menu, and the pause on hideNotify. Run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundAndPauseTest {
	private static GameBoard board;

	@Test
	public void step1SoundPromptTurnsMusicOnAndOff() {
		board = toMainMenu();
		assertNull(MainCanvas.instance.music);
		press(DOWN);
		soundPrompt(SOFT_LEFT);
		MusicPlayer music = MainCanvas.instance.music;
		assertNotNull(music);
		assertEquals(Player.STARTED, player(music).getState());
		// "on" while playing keeps the running player
		soundPrompt(SOFT_LEFT);
		assertSame(music, MainCanvas.instance.music);
		soundPrompt(SOFT_RIGHT);
		assertNull(MainCanvas.instance.music);
		assertEquals(Player.CLOSED, player(music).getState());
	}

	@Test
	public void step2PauseStopsMusicAndClockUntilAKey() {
		GameBoard b = board;
		soundPrompt(SOFT_LEFT);
		MusicPlayer music = MainCanvas.instance.music;
		// classic level 4 (no lesson, no activation)
		set(GameBoard.class, "difficulty", (byte) 4);
		press(UP);
		press(FIRE);
		until("game-mode menu", () -> getInt(b, "menuState") == 1);
		press(FIRE);
		until("level grid", () -> getInt(b, "menuState") == 2);
		press(FIRE);
		until("clock running", () -> GameBoard.currentStatus == 1 && getInt(b, "elapsedMs") > 0);

		MainCanvas.instance.hideNotify();
		assertEquals(1, getInt(MainCanvas.instance, "index"));
		assertTrue(GameBoard.paused);
		assertEquals(Player.CLOSED, player(music).getState());
		frames(1);
		int clock = getInt(b, "elapsedMs");
		frames(5);
		assertEquals(clock, getInt(b, "elapsedMs"));

		// any key resumes; it is not passed on (the left soft key would open the in-game menu)
		press(SOFT_LEFT);
		assertEquals(0, getInt(MainCanvas.instance, "index"));
		assertFalse(GameBoard.paused);
		assertEquals(1, GameBoard.currentStatus);
		assertNotSame(music, MainCanvas.instance.music);
		assertEquals(Player.STARTED, player(MainCanvas.instance.music).getState());
		until("clock running again", () -> getInt(b, "elapsedMs") > clock);
	}

	/** Opens the sound prompt (main menu item 1) and answers it. */
	private static void soundPrompt(int answer) {
		assertEquals(1, getInt(board, "menuSelection"));
		press(FIRE);
		until("sound prompt", () -> get(board, "overlay") instanceof SoundPromptScreen);
		press(answer);
		until("sound prompt closed", () -> get(board, "overlay") == null);
	}

	private static Player player(MusicPlayer music) {
		return (Player) get(music, "player");
	}

	/** Waits for a state, then a frame more, so the next key lands in a fresh frame. */
	private static void until(String what, Check check) {
		waitFor(what, check, 10000);
		frames(1);
	}
}
