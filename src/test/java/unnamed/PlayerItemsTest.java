package unnamed;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** The four items the player uses, each taken from the stock saved in record 2. */
public class PlayerItemsTest {
	private static GameBoard b;

	@BeforeClass
	public static void level1() {
		b = toLevelOne();
		settle(b);
	}

	@Test
	public void refreshSwapCrossFlashAndLightChainEachTakeOneAndSave() {
		int[] stock = GameBoard.levelScores2.clone();
		int[][] g = copy(knownBoard(b));
		press('u');
		settle(b);
		assertFalse("board rebuilt", Arrays.deepEquals(g, (int[][]) get(b, "gemGrid")));
		taken(stock, 0);

		g = copy(knownBoard(b));
		cursor(b, 1, 1);
		press('j');
		settle(b); // closes the pop-up of the first swap achievement
		// first cell (1,1), two cells on, second cell (3,1)
		press(FIRE);
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		int[][] now = (int[][]) get(b, "gemGrid");
		assertEquals(g[1][1], now[3][1]);
		assertEquals(g[3][1], now[1][1]);
		assertFalse(GameBoard.swapModeActive);
		taken(stock, 1);
		settle(b);

		knownBoard(b);
		int[][] items = (int[][]) get(b, "cellItems");
		cursor(b, 5, 2);
		press('r');
		press(FIRE);
		assertEquals(4, items[5][2]);
		taken(stock, 2);
		// a light chain on the same cell is refused, the cursor moves on and fire places it there
		press('y');
		press(FIRE);
		assertTrue(GameBoard.placingItem);
		assertEquals(4, items[5][2]);
		press(RIGHT);
		press(FIRE);
		press(FIRE);
		assertEquals(5, items[6][2]);
		assertFalse(GameBoard.placingItem);
		taken(stock, 3);

		// a cross flash is aimed after its key: the cursor moves on before fire places it
		cursor(b, 1, 1);
		press('r');
		press(RIGHT);
		press(FIRE);
		assertEquals(0, items[1][1]);
		assertEquals(4, items[2][1]);
	}

	@Test
	public void noItemWithAnEmptyStock() {
		int[] stock = GameBoard.levelScores2.clone();
		Arrays.fill(GameBoard.levelScores2, 0);
		try {
			int[][] g = copy(knownBoard(b));
			cursor(b, 5, 2);
			for (int key : new int[] { 'u', 'j', 'r', 'y' }) {
				press(key);
			}
			press(FIRE);
			settle(b);
			assertFalse(GameBoard.swapModeActive || GameBoard.placingItem);
			assertArrayEquals(g, (int[][]) get(b, "gemGrid"));
			assertEquals(0, ((int[][]) get(b, "cellItems"))[5][2]);
			assertArrayEquals(new int[4], GameBoard.levelScores2);
		} finally {
			System.arraycopy(stock, 0, GameBoard.levelScores2, 0, 4);
		}
	}

	/** One item of the kind is gone from the stock and from record 2. */
	private static void taken(int[] stock, int kind) {
		assertEquals(stock[kind] - 1, GameBoard.levelScores2[kind]);
		assertEquals(stock[kind] - 1, GameUtils.loadRecords()[1][kind]);
	}
}
