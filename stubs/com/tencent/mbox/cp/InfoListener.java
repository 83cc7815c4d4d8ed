// Stand-in for the game-centre SDK interface of the same name (the real SDK is not in any
// registry). Only what the game calls: MBoxClient answers every request through a(code, info).
package com.tencent.mbox.cp;

public interface InfoListener {

	/** code: which request is answered (see MBoxClient.TID_*); info: its result code and text. */
	void a(int code, ResponseInfo info);
}
