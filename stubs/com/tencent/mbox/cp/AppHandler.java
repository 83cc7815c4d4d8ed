// Stand-in for a game-centre SDK hook (the real SDK is not in any registry). CpHandler calls the
// static a(); here it does nothing.
package com.tencent.mbox.cp;

public class AppHandler {

	public static void a() {
	}
}
