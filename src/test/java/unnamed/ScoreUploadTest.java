package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

/** The score upload after the first timed round of a run, and the community link. */
public class ScoreUploadTest {

	@Test
	public void timedScoreIsUploadedAndTheReplyLeadsToTheCommunity() {
		GameBoard b = toMainMenu();
		// the game-centre stand-in, with its replies noted on their way to the game
		List<Integer> replies = new Vector<>();
		InfoListener noted = (code, info) -> {
			replies.add(code * 10 + info.a());
			MainCanvas.instance.a(code, info);
		};
		Run.client = new MBoxClient(Run.instance, null, MainCanvas.instance, noted, 320, 240, -6, -7, 68, 41, "");
		// timed mode open, activated, its lesson seen
		set(GameBoard.class, "difficulty", (byte) 6);
		GameBoard.difficulty2 = 2;
		((int[]) get(GameBoard.class, "lessonShownFlags"))[7] = 1;
		hit(FIRE, () -> getInt(b, "menuState") == 1);
		hit(DOWN, () -> getInt(b, "gameMenuSelected") == 1);
		hit(FIRE, () -> GameBoard.currentStatus == 1);
		waitFor("timed round", () -> !MainCanvas.loadingScreen.running, 10000);
		assertEquals(1, getInt(b, "gameMode"));

		set(b, "currentScore", 1234);
		set(b, "elapsedMs", 179000);
		waitFor("upload prompt", () -> GameBoard.currentStatus == 108, 8000);

		// nothing to upload with no score
		set(b, "currentScore", 0);
		press(SOFT_LEFT);
		frames(5);
		assertTrue(replies.isEmpty());
		assertEquals(108, GameBoard.currentStatus);

		set(b, "currentScore", 1234);
		hit(SOFT_LEFT, () -> GameBoard.currentStatus == 100);
		assertEquals(MBoxClient.TID_UPLOAD * 10 + MBoxClient.RESULT_OK, (int) replies.get(0));
		assertTrue(((String) get(b, "uploadReplyText")).contains("1234"));

		// OK asks for the community page; its refusal leaves the page as it is
		hit(SOFT_LEFT, () -> replies.size() == 2);
		assertEquals(MBoxClient.TID_COMMUNITY * 10 + MBoxClient.RESULT_UNAVAILABLE, (int) replies.get(1));
		frames(2);
		assertEquals(100, GameBoard.currentStatus);
		assertNull(get(b, "overlay"));

		hit(SOFT_RIGHT, () -> GameBoard.currentStatus == 1);
		assertTrue("back on the result", (Boolean) get(b, "levelWon"));
	}
}
