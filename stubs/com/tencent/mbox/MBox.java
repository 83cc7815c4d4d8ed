// Stand-in for a game-centre SDK hook (the real SDK is not in any registry). CpHandler calls the
// static a(int, int); here it does nothing.
package com.tencent.mbox;

public class MBox {

	public static void a(int what, int arg) {
	}
}
