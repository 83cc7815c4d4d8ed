package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** Lessons (status 2), here lesson 0 on the first start of level 1. */
public class TutorialTest {

	/**
	 * 7 rows by the lesson's 4 columns, no line of three and one move only: the 6 in row 0 column 0
	 * goes down into column 1, next to the 6s of rows 1 and 2.
	 */
	private static final int[][] ONE_MOVE = {
			{ 6, 2, 1, 6 }, { 1, 6, 4, 4 }, { 2, 6, 3, 6 }, { 4, 3, 5, 4 },
			{ 1, 1, 5, 5 }, { 2, 6, 4, 1 }, { 4, 3, 6, 4 } };

	@Test
	public void levelOneStartsLessonZeroWhichTeachesTheMoveAndEndsInTheLevel() {
		GameBoard b = toMainMenu();
		hit(FIRE, () -> getInt(b, "menuState") == 1); // classic
		hit(FIRE, () -> getInt(b, "menuState") == 2 && getInt(b, "colorMode") == 1);
		hit(FIRE, () -> GameBoard.currentStatus == 2);
		waitFor("lesson loaded", () -> !MainCanvas.loadingScreen.running, 10000);
		assertEquals(0, getInt(b, "lessonId"));
		assertEquals("shown flag saved", 1, records()[7][0]);
		assertEquals("欢迎来到宝石风暴-迷情世界！", text(b));

		toStep(b, FIRE, 1);
		assertEquals("游戏前先熟悉一下界面。", text(b));
		for (int s = 2; s <= 6; s++) {
			toStep(b, FIRE, s);
		}
		assertEquals("按下*键，使用一次重排道具吧！", text(b));
		press(FIRE); // this step waits for '*'
		assertEquals(6, getInt(b, "step"));
		toStep(b, 'u', 7);
		toStep(b, FIRE, 8);
		assertEquals("按下#键，使用一次换位道具吧！", text(b));
		hit('j', () -> GameBoard.swapModeActive);
		hit(FIRE, () -> (Boolean) get(b, "firstCellSelected"));
		int col = getInt(b, "cursorCol");
		hit(DOWN, () -> getInt(b, "cursorCol") != col);
		toStep(b, FIRE, 9);
		assertEquals("换位道具使用成功！", text(b));
		toStep(b, FIRE, 10);
		toStep(b, FIRE, 11);

		waitFor("board at rest", () -> atRest(b), 10000);
		int[][] grid = new int[7][];
		for (int r = 0; r < 7; r++) {
			grid[r] = ONE_MOVE[r].clone();
		}
		set(b, "gemGrid", grid);
		toMoveStep(b);
		assertEquals("the cursor is put on the gem that can move", 0, getInt(b, "cursorRow"));
		assertEquals(0, getInt(b, "cursorCol"));

		// off the board edge: the selection is dropped and the retry step shows
		toStep(b, LEFT, 13);
		assertEquals("这样不能消除！请按5/确定键重试一次！", text(b));
		assertFalse(MainCanvas.gamePaused);
		toStep(b, FIRE, 11);
		toMoveStep(b);

		// a move that lines up nothing is undone and the retry step shows
		move(b, RIGHT);
		waitFor("retry after a wrong move", () -> getInt(b, "step") == 13, 3000);
		waitFor("swap undone", () -> atRest(b), 3000);
		assertEquals(6, grid[0][0]);
		assertEquals(1, grid[1][0]);
		toStep(b, FIRE, 11);
		toMoveStep(b);

		move(b, DOWN);
		waitFor("cleared step", () -> getInt(b, "step") == 14, 3000);
		assertEquals("恭喜，消除成功！", text(b));
		toStep(b, FIRE, 15);
		toStep(b, FIRE, 16);
		toStep(b, FIRE, 17);
		assertEquals("好了,接下来挑战第一关吧！", text(b));
		hit(FIRE, () -> GameBoard.currentStatus == 1);
		assertEquals(-1, getInt(b, "lessonId"));
		assertEquals(1, getInt(b, "colorMode"));
		assertEquals(0, getInt(b, "gameMode"));
		assertEquals(8, ((int[][]) get(b, "gemGrid"))[0].length);
	}

	/** Fire at step 11 selects the hinted gem and opens the move step. */
	private static void toMoveStep(GameBoard b) {
		toStep(b, FIRE, 12);
		assertEquals("按方向键或者2/4/6/8与其他宝石互换位置，使得三个及以上同色的宝石相连", text(b));
	}

	/** A direction at the move step; the swap is then checked over the next frames. */
	private static void move(GameBoard b, int key) {
		hit(key, () -> getInt(b, "step") != 12 || (Boolean) get(b, "needsSwapCheck") || (Boolean) get(b, "swapReverting"));
	}

	private static void toStep(GameBoard b, int key, int step) {
		hit(key, () -> getInt(b, "step") == step);
	}

	private static String text(GameBoard b) {
		return String.join("", (String[]) get(b, "listItems"));
	}

	private static boolean atRest(GameBoard b) {
		return !(Boolean) get(b, "gemsFalling") && !(Boolean) get(b, "needsSwapCheck")
				&& !(Boolean) get(b, "swapReverting") && !(Boolean) get(b, "needsRefill")
				&& ((java.util.Vector<?>) get(b, "dropQueue")).isEmpty();
	}
}
