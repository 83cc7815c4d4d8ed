// Stand-in for the game-centre client SDK com.tencent.mbox (the real SDK is not in any
// registry). No network: uploaded scores are kept in memory for this run, the rank list is built
// from them, and every reply comes back through the InfoListener on a thread of its own.
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MBoxClient {

	/** Codes passed to InfoListener.a: which request is answered. Never 1 or 2 (CpHandler's). */
	public static final int TID_COMMUNITY = 2001;
	public static final int TID_UPLOAD = 2004;
	public static final int TID_RANK = 2005;

	/** Result codes in ResponseInfo. */
	public static final int RESULT_OK = 0;
	public static final int RESULT_NO_DATA = 1;
	public static final int RESULT_UNAVAILABLE = -1;

	private static final long DELAY_MS = 200;

	private final InfoListener listener;

	/** Kept scores, highest first: each element is {Integer score, String name}. */
	private final Vector scores = new Vector();

	/**
	 * Only the listener is used. The other arguments (the MIDlet, its display and canvas, the
	 * screen size, the two soft-key codes, two numbers of unknown meaning and a URL) are what the
	 * real client needs to draw its own pages.
	 */
	public MBoxClient(MIDlet midlet, Display display, Canvas canvas, InfoListener listener,
			int width, int height, int softLeft, int softRight, int unknown1, int unknown2,
			String url) {
		this.listener = listener;
	}

	/** 2005 asks for the rank list: rows "score|name|" joined by "#|", highest score first. */
	public void request(int id) {
		if (id != TID_RANK) {
			answer(id, RESULT_UNAVAILABLE, "");
			return;
		}
		StringBuffer text = new StringBuffer();
		synchronized (scores) {
			for (int i = 0; i < scores.size(); i++) {
				Object[] row = (Object[]) scores.elementAt(i);
				if (i > 0) {
					text.append("#|");
				}
				text.append(row[0]).append('|').append(row[1]).append('|');
			}
		}
		answer(TID_RANK, text.length() == 0 ? RESULT_NO_DATA : RESULT_OK, text.toString());
	}

	/** (1, 10) would open the community pages; there are none here. */
	public void request(int id, int arg) {
		answer(TID_COMMUNITY, RESULT_UNAVAILABLE, "");
	}

	/** Keeps the score (name = the first string, or "本机" when empty) and reports its rank. */
	public void uploadScore(int score, String name, int a, int b, String c, String d, String e) {
		String who = clean(name);
		if (who.length() == 0) {
			who = "本机";
		}
		int rank;
		synchronized (scores) {
			rank = 0;
			while (rank < scores.size()
					&& ((Integer) ((Object[]) scores.elementAt(rank))[0]).intValue() >= score) {
				rank++;
			}
			scores.insertElementAt(new Object[] { new Integer(score), who }, rank);
		}
		answer(TID_UPLOAD, RESULT_OK, "积分上传成功！本次积分：" + score + "，排名第" + (rank + 1) + "名。");
	}

	/** Drops the characters that separate rows and columns in the rank list. */
	private static String clean(String s) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; s != null && i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch != '|' && ch != '#') {
				out.append(ch);
			}
		}
		return out.toString();
	}

	private void answer(final int code, final int result, final String text) {
		if (listener == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(DELAY_MS);
				} catch (InterruptedException ignored) {
				}
				listener.a(code, new ResponseInfo(result, text));
			}
		}).start();
	}
}
