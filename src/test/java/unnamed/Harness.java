package unnamed;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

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
		waitFor("main menu", () -> board() != null && !MainCanvas.world.running && GameBoard.currentStatus == 3, 20000);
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

	private Harness() {
	}
}
