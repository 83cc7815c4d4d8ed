// Stand-in for a game-centre SDK hook (the real SDK is not in any registry). CpHandler calls
// a(int, int) through a null local, which only works for a static method; here it does nothing.
package com.tencent.mbox;

public class MBox {

	public static void a(int what, int arg) {
	}
}
