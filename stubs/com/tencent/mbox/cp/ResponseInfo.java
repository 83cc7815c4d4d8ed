// Stand-in for the game-centre SDK reply object (the real SDK is not in any registry). The
// result code is read both as the field a (CpHandler) and as a() (GameBoard); b() is the text.
package com.tencent.mbox.cp;

public class ResponseInfo {

	/** Result code: 0 = OK. */
	public final int a;

	private final String text;

	public ResponseInfo(int result, String text) {
		this.a = result;
		this.text = text == null ? "" : text;
	}

	/** Result code, the same value as the field a. */
	public int a() {
		return a;
	}

	/** Reply text, never null. */
	public String b() {
		return text;
	}
}
