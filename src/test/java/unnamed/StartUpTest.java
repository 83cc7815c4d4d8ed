package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** Intro images, sound prompt, loading screen, main menu. */
public class StartUpTest {

	@Test
	public void introThenSoundPromptThenLoadingThenMainMenu() {
		Harness.start();
		// the intro shows its images before the prompt
		Harness.waitFor("first intro image", () -> Harness.splashPhase() == 1, 10000);
		assertNull(MainCanvas.instance.music);
		Harness.waitFor("sound prompt", () -> Harness.splashPhase() == 2, 20000);
		// yes starts /main.mid
		Harness.press(Harness.SOFT_LEFT);
		Harness.waitFor("music", () -> MainCanvas.instance.music != null, 5000);
		Harness.waitFor("loading screen", () -> MainCanvas.loadingScreen != null, 5000);
		Harness.waitFor("main menu", () -> !MainCanvas.loadingScreen.running && GameBoard.currentStatus == 3, 20000);
		assertEquals(0, Harness.getInt(Harness.board(), "menuState"));
	}
}
