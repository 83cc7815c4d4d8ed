package unnamed;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/**
 * Progress written by the game's save methods comes back in a new run: a new GameBoard
 * loads records 1..8 from the same record store.
 */
public class ProgressSavedTest {

	@Test
	public void savedProgressIsRestoredByANewRun() {
		GameBoard board = menu();
		// the first run wrote the defaults
		int[][] first = GameUtils.loadRecords();
		assertEquals(1, first[0][0]);
		assertArrayEquals(new int[] { 10, 10, 10, 10 }, first[1]);

		set(GameBoard.class, "difficulty", (byte) 12);
		GameBoard.levelScores2 = new int[] { 3, 4, 5, 99 };
		set(GameBoard.class, "timingScores", new int[] { 9000, 800, 70, 6, 0 });
		set(GameBoard.class, "challengeScores", new int[] { 5000, 2600, 0, 0, 0 });
		GameBoard.statCounters = new int[] { 7, 2, 1, 4, 5, 6, 30, 8, 3000, 15, 21, 0, 9000, 1 };
		GameBoard.unlockedAchievements = 0x10000005;
		GameBoard.difficulty2 = 2;
		set(GameBoard.class, "lessonShownFlags", new int[] { 1, 1, 1, 0, 1, 0, 0, 1, 0 });
		for (String save : new String[] { "saveLevel", "saveLifeCounts", "saveTimingScores", "saveChallengeScores",
				"saveStatCounters", "saveDifficulty", "saveLessonShownFlags" }) {
			call(board, save);
		}

		// a new run: nothing in memory, everything from the store
		set(GameBoard.class, "difficulty", (byte) 0);
		GameBoard.levelScores2 = null;
		set(GameBoard.class, "timingScores", null);
		set(GameBoard.class, "challengeScores", null);
		GameBoard.statCounters = null;
		GameBoard.unlockedAchievements = 0;
		GameBoard.difficulty2 = 0;
		set(GameBoard.class, "lessonShownFlags", null);
		GameBoard again = new GameBoard();

		assertEquals(12, getInt(GameBoard.class, "difficulty"));
		assertEquals(12, getInt(again, "colorMode"));
		assertArrayEquals(new int[] { 3, 4, 5, 99 }, GameBoard.levelScores2);
		assertArrayEquals(new int[] { 9000, 800, 70, 6, 0 }, (int[]) get(GameBoard.class, "timingScores"));
		assertArrayEquals(new int[] { 5000, 2600, 0, 0, 0 }, (int[]) get(GameBoard.class, "challengeScores"));
		assertArrayEquals(new int[] { 7, 2, 1, 4, 5, 6, 30, 8, 3000, 15, 21, 0, 9000, 1 }, GameBoard.statCounters);
		assertEquals(0x10000005, GameBoard.unlockedAchievements);
		assertEquals(2, GameBoard.difficulty2);
		assertArrayEquals(new int[] { 1, 1, 1, 0, 1, 0, 0, 1, 0 }, (int[]) get(GameBoard.class, "lessonShownFlags"));
	}

	/** Loading lines the activation state up with the level (smsMode 0) without saving it. */
	@Test
	public void loadingNormalisesTheActivationState() {
		GameBoard board = menu();
		assertEquals(3, loaded(board, 6, 0));
		assertEquals(0, GameUtils.loadRecords()[6][0]);
		assertEquals(0, loaded(board, 5, 3));
		assertEquals(4, loaded(board, 5, 1));
	}

	/** A load that meets an empty record closes the store, so clearing rebuilds records 1..8. */
	@Test
	public void aFailedLoadLeavesTheStoreFreeToBeRebuilt() throws Exception {
		menu();
		GameUtils.clearRecords(8);
		assertNull(GameUtils.loadRecords());
		GameUtils.clearRecords(8);
		RecordStore store = RecordStore.openRecordStore(Run.recordStoreName, false);
		int next = store.getNextRecordID();
		store.closeRecordStore();
		new GameBoard(); // writes the records again
		assertEquals(9, next);
	}

	/** Saves level and activation state, then returns difficulty2 as a new GameBoard loads it. */
	private static int loaded(GameBoard board, int level, int state) {
		set(GameBoard.class, "difficulty", (byte) level);
		GameBoard.difficulty2 = (byte) state;
		call(board, "saveLevel");
		call(board, "saveDifficulty");
		GameBoard.difficulty2 = -1;
		new GameBoard();
		return GameBoard.difficulty2;
	}

	/** The MIDlet starts once per JVM; both tests begin from the board it built. */
	private static GameBoard menu() {
		return MainCanvas.instance != null && board() != null ? board() : toMainMenu();
	}

	private static void call(GameBoard board, String name) {
		try {
			Method m = GameBoard.class.getDeclaredMethod(name);
			m.setAccessible(true);
			m.invoke(board);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
