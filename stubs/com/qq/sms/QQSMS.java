// Stand-in for the SMS payment SDK com.qq.sms (the real SDK is not in any registry). It sends nothing
// and never reports a payment: sendMessage always answers unpaid. Test code that needs a paid
// answer subclasses QQSMS, overrides sendMessage and puts the instance in ConfigLoader.sms.
package com.qq.sms;

import javax.microedition.midlet.MIDlet;

public class QQSMS {

	private static final long SEND_MS = 300;

	/** The real SDK sends its SMS for this MIDlet; nothing is sent here. */
	public QQSMS(MIDlet midlet) {
	}

	/** Payment mode (ConfigLoader.smsMode): 0 = two payments, 1 = one; always 0 here. */
	public static int f() {
		return 0;
	}

	/** Device values for ConfigLoader.deviceInfo; "0" where the platform does not say. */
	public static String a() {
		return property("microedition.platform");
	}

	public static String b() {
		return property("microedition.configuration");
	}

	public static String c() {
		return property("microedition.profiles");
	}

	public static String d() {
		return property("microedition.locale");
	}

	public static String e() {
		return "0";
	}

	/**
	 * Pays for item (0 = activation, 1..4 = a game item) and tells whether it went through.
	 * Blocks a moment like a send would, then answers false: this stand-in never takes payment.
	 */
	public boolean sendMessage(int item) {
		try {
			Thread.sleep(SEND_MS);
		} catch (InterruptedException ignored) {
		}
		return false;
	}

	private static String property(String key) {
		String value = System.getProperty(key);
		return value == null || value.length() == 0 ? "0" : value;
	}
}
