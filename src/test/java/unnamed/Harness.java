package unnamed;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host, with the record store in
 * memory and the game's classes on the system class loader, and drives it through MainCanvas the
 * way the device does: key codes into keyPressed/keyReleased, one frame per 80 ms.
 */
final class Harness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static boolean started;

	static synchronized MainCanvas start() {
		if (!started) {
			started = true;
			org.microemu.app.Headless.main(new String[] { "--resizableDevice", "320", "240",
					"--appclassloader", "system", "unnamed.Run" });
		}
		waitFor("MainCanvas", () -> MainCanvas.instance != null, 20000);
		return MainCanvas.instance;
	}

	/** Runs the start-up to the main menu: both intro images, the sound prompt answered no, the loading screen. */
	static GameBoard toMainMenu() {
		start();
		waitFor("sound prompt", () -> splashPhase() == 2, 20000);
		press(SOFT_RIGHT);
		waitFor("main menu", () -> board() != null && !MainCanvas.loadingScreen.running && GameBoard.currentStatus == 3, 20000);
		return board();
	}

	static int splashPhase() {
		Object splash = get(MainCanvas.instance, "splash");
		return splash == null ? -1 : ((Number) get(splash, "subPhase")).intValue();
	}

	static GameBoard board() {
		return (GameBoard) get(MainCanvas.instance, "screen");
	}

	/** A key press and release, each seen by its own frame. */
	static void press(int keyCode) {
		MainCanvas canvas = MainCanvas.instance;
		betweenFrames();
		canvas.keyPressed(keyCode);
		frames(2);
		betweenFrames();
		canvas.keyReleased(keyCode);
		frames(1);
	}

	static void tap(int x, int y) {
		MainCanvas canvas = MainCanvas.instance;
		betweenFrames();
		canvas.pointerPressed(x, y);
		frames(2);
		betweenFrames();
		canvas.pointerReleased(x, y);
		frames(1);
	}

	/**
	 * Waits until the game loop sleeps between two frames. MainCanvas.run clears the frame's input
	 * masks at the end of each frame, so input sent while a frame runs could be dropped before any
	 * screen sees it, as it can be on a phone; the harness sends its input in the pause instead.
	 */
	static void betweenFrames() {
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] st = e.getValue();
				for (int i = 0; i < st.length; i++) {
					if (st[i].getClassName().equals("unnamed.MainCanvas") && st[i].getMethodName().equals("run")) {
						if (e.getKey().getState() == Thread.State.TIMED_WAITING && st[0].getMethodName().equals("sleep")) {
							return;
						}
						break;
					}
				}
			}
			Thread.yield();
		}
	}

	static void frames(int n) {
		try {
			Thread.sleep(n * 90L + 20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(String what, Check check, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				if (check.ok()) {
					return;
				}
			} catch (RuntimeException e) {
				// state not there yet
			}
			frames(1);
		}
		assertTrue("timed out waiting for " + what, check.ok());
	}

	static Object get(Object target, String name) {
		try {
			Field f = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
			return f.get(target instanceof Class ? null : target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static int getInt(Object target, String name) {
		return ((Number) get(target, name)).intValue();
	}

	static void set(Object target, String name, Object value) {
		try {
			Field f = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
			f.set(target instanceof Class ? null : target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Finds a swap that lines up three and makes it with the keys: the cursor is put on the gem,
	 * then fire and the direction.
	 */
	static void playMove(GameBoard b) {
		waitFor("board at rest", () -> atRest(b), 10000);
		int[][] g = (int[][]) get(b, "gemGrid");
		int[][] ice = (int[][]) get(b, "boardMask");
		int[][] dirs = { { 0, -1, UP }, { 0, 1, DOWN }, { -1, 0, LEFT }, { 1, 0, RIGHT } };
		for (int r = 0; r < g.length; r++) {
			for (int c = 0; c < g[r].length; c++) {
				for (int[] d : dirs) {
					int r2 = r + d[0], c2 = c + d[1];
					if (r2 < 0 || c2 < 0 || r2 >= g.length || c2 >= g[r].length || ice[r][c] != 0
							|| ice[r2][c2] != 0 || g[r][c] == 8 || g[r2][c2] == 8) {
						continue;
					}
					int[][] t = new int[g.length][];
					for (int i = 0; i < g.length; i++) {
						t[i] = g[i].clone();
					}
					t[r][c] = g[r2][c2];
					t[r2][c2] = g[r][c];
					if (lined(t)) {
						set(b, "cursorRow", r);
						set(b, "cursorCol", c);
						int score = getInt(b, "currentScore");
						hit(FIRE, () -> (Boolean) get(b, "cellSelected"));
						hit(d[2], () -> !atRest(b) || getInt(b, "currentScore") != score);
						return;
					}
				}
			}
		}
		fail("no move on the board");
	}

	private static boolean lined(int[][] t) {
		for (int r = 0; r < t.length; r++) {
			for (int c = 0; c < t[r].length; c++) {
				int v = t[r][c];
				if (v > 0 && v != 8 && (c + 2 < t[r].length && t[r][c + 1] == v && t[r][c + 2] == v
						|| r + 2 < t.length && t[r + 1][c] == v && t[r + 2][c] == v)) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean atRest(GameBoard b) {
		Object an = get(b, "animator");
		return !MainCanvas.loadingScreen.running && !(Boolean) get(an, "running") && !(Boolean) get(an, "active")
				&& !(Boolean) get(b, "gemsFalling") && !(Boolean) get(b, "needsSwapCheck")
				&& !(Boolean) get(b, "swapReverting") && !(Boolean) get(b, "needsRefill")
				&& ((java.util.Vector<?>) get(b, "dropQueue")).isEmpty();
	}

	/**
	 * Presses until the check holds, at most three times: a key is let go unseen while an
	 * achievement hint holds the game's input.
	 */
	static void hit(int key, Check check) {
		for (int i = 0; i < 3; i++) {
			press(key);
			try {
				waitFor("key " + key, check, 1000);
				return;
			} catch (AssertionError e) {
				// the key was dropped
			}
		}
		fail("key " + key + " had no effect");
	}

	/** The saved records, read once the game has finished the frame that saves them. */
	static int[][] records() {
		frames(2);
		int[][] r = GameUtils.loadRecords();
		assertNotNull(r);
		return r;
	}

	/** Waits until nothing falls, clears or swaps any more, closing achievement pop-ups with a key the board ignores. */
	static void settle(GameBoard b) {
		int[] calm = { 0 };
		waitFor("board settled", () -> {
			AchieveHintPanel popup = (AchieveHintPanel) get(b, "animator");
			if (popup.running) {
				press('z');
			}
			boolean idle = !popup.running && !MainCanvas.gamePaused && !(Boolean) get(b, "gemsFalling") && !(Boolean) get(b, "needsRefill")
					&& !(Boolean) get(b, "needsSwapCheck") && !(Boolean) get(b, "swapReverting")
					&& ((java.util.Vector<?>) get(b, "dropQueue")).isEmpty();
			calm[0] = idle ? calm[0] + 1 : 0;
			return calm[0] > 2;
		}, 30000);
	}

	/** Opens classic level 1 from the main menu, its lesson marked as shown. */
	static GameBoard toLevelOne() {
		GameBoard b = toMainMenu();
		java.util.Arrays.fill((int[]) get(GameBoard.class, "lessonShownFlags"), 1);
		press(FIRE);
		press(FIRE);
		waitFor("level grid", () -> getInt(b, "menuState") == 2, 5000);
		press(FIRE);
		waitFor("play", () -> GameBoard.currentStatus == 1 && !MainCanvas.loadingScreen.running, 20000);
		return b;
	}

	/** No line of three; moving the gem at (4,4) up lines up colour 1 at rows 2..4 of column 3. */
	static int[][] knownBoard(GameBoard b) {
		int[][] g = new int[7][8];
		for (int r = 0; r < 7; r++) {
			for (int c = 0; c < 8; c++) {
				g[r][c] = (r + 2 * c) % 6 + 1;
			}
		}
		g[2][3] = g[3][3] = 1;
		g[0][6] = g[0][7] = g[1][5] = 6; // a spare move, so that the board is not reshuffled after the clear
		for (String f : new String[] { "cellItems", "boardMask", "cellMarks", "moveDirections" }) {
			set(b, f, new int[7][8]);
		}
		set(b, "gemGrid", g);
		set(b, "currentScore", 0);
		set(b, "bonusCount", 0);
		return g;
	}

	/** Puts the cursor on gemGrid[row][col] with nothing selected. */
	static void cursor(GameBoard b, int row, int col) {
		set(b, "cursorRow", row);
		set(b, "cursorCol", col);
		set(b, "cellSelected", false);
	}

	/** Selects the gem at gemGrid[row][col] with fire and moves it with the direction key. */
	static void move(GameBoard b, int row, int col, int key) {
		cursor(b, row, col);
		press(FIRE);
		press(key);
	}

	static int[][] copy(int[][] g) {
		int[][] c = new int[g.length][];
		for (int i = 0; i < g.length; i++) {
			c[i] = g[i].clone();
		}
		return c;
	}

	private Harness() {
	}
}
