package unnamed;

import com.qq.sms.QQSMS;

/** Test-only payment answer: the stand-in always refuses, this one always pays. */
final class PaidSms extends QQSMS {
	PaidSms() {
		super(Run.instance);
	}

	public boolean sendMessage(int item) {
		return true;
	}
}
