package unnamed;


import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** An item on a gem fires when the gem is cleared. */
public class BoardItemsTest {
	private static GameBoard b;

	@BeforeClass
	public static void level1() {
		b = toLevelOne();
		// a target out of reach, so that the round goes on through all tests
		((int[]) get(b, "normalTargets"))[0] = 99999;
		settle(b);
	}

	@Test
	public void bombCrossFlashAndLightChainClearTheirCells() {
		int[] before = GameBoard.statCounters.clone();
		// ice on the rest of the 3x3 around the bomb
		clearWithItem(1, false, 2, 2, 3, 2, 4, 2, 2, 4, 3, 4);
		assertEquals(0, count("boardMask", 1));
		assertEquals(before[3] + 1, GameBoard.statCounters[3]);

		// ice in the row and the column of the cross flash, away from the line of three
		clearWithItem(4, false, 0, 3, 6, 3, 3, 1, 3, 6);
		assertEquals(0, count("boardMask", 1));
		assertEquals(before[4] + 1, GameBoard.statCounters[4]);

		// ice on two other gems of colour 1, the colour of the line
		clearWithItem(5, false, 2, 5, 6, 6);
		assertEquals(0, count("boardMask", 1));
		assertEquals(before[5] + 1, GameBoard.statCounters[5]);
	}

	@Test
	public void doubleRaisesTheMultiplierAndFreezeStopsTheClockForAWhile() {
		waitFor("no big-win multiplier", () -> !(Boolean) get(b, "bigWinMode"), 20000);
		assertEquals(1, getInt(b, "bonusLevel"));
		clearWithItem(2, false);
		assertEquals(2, getInt(b, "bonusLevel"));

		knownBoard(b);
		((int[][]) get(b, "cellItems"))[3][3] = 3;
		move(b, 4, 4, UP);
		waitFor("frozen", () -> (Boolean) get(b, "frozen"), 5000);
		settle(b);
		assertTrue((Boolean) get(b, "frozen"));
		int ms = getInt(b, "elapsedMs");
		frames(4);
		assertEquals(ms, getInt(b, "elapsedMs"));
		waitFor("thawed", () -> !(Boolean) get(b, "frozen"), 6000);
		frames(4);
		assertTrue(getInt(b, "elapsedMs") > ms);
	}

	@Test
	public void fireballMeltsAllIceAndStoneBreakerBreaksAllStones() {
		int[] before = GameBoard.statCounters.clone();
		clearWithItem(6, false, 1, 1, 6, 7, 5, 4);
		assertEquals(0, count("boardMask", 1));
		assertEquals(before[7] + 1, GameBoard.statCounters[7]);

		clearWithItem(7, true, 1, 1, 6, 1);
		assertEquals(0, count("gemGrid", 8));
		assertTrue(getInt(b, "currentScore") >= 2 * 100 + 10);
		assertEquals(before[1] + 2, GameBoard.statCounters[1]);
	}

	/**
	 * Puts the item on the middle gem of the line of three that moving (4,4) up makes, with ice (or
	 * stones) on the cells {row, col, ...}, makes the move and waits until the board settles.
	 */
	private static void clearWithItem(int item, boolean stones, int... cells) {
		int[][] g = knownBoard(b);
		for (int i = 0; i < cells.length; i += 2) {
			if (stones) {
				g[cells[i]][cells[i + 1]] = 8;
			} else {
				((int[][]) get(b, "boardMask"))[cells[i]][cells[i + 1]] = 1;
			}
		}
		((int[][]) get(b, "cellItems"))[3][3] = item;
		move(b, 4, 4, UP);
		waitFor("line cleared", () -> getInt(b, "currentScore") > 0, 5000);
		settle(b);
	}

	private static int count(String grid, int value) {
		int n = 0;
		for (int[] row : (int[][]) get(b, grid)) {
			for (int v : row) {
				n += v == value ? 1 : 0;
			}
		}
		return n;
	}
}
