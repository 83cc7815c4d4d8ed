/*
 * Acts only when info.a is 0: code 1 calls MBox.a(1,18), and code 2 clears the held MBox and calls
 * AppHandler.a(). Other codes and statuses are ignored.
 */
package com.tencent.mbox.cp;

import com.tencent.mbox.MBox;

public class CpHandler implements InfoListener {
	
	private MBox a;
	
	public final void a(int code, ResponseInfo info) {
        switch (code) {
          case 1:
        	switch (info.a) {
			case 0:
				MBox.a(1,18);
				break;

			default:
				break;
			}
            break;
          case 2:
        	  switch (info.a) {
  			case 0:
  				a = null;
  				AppHandler.a();
  				break;

  			default:
  				break;
  			}
            break;
          default:
            break;
        }
	}

}
